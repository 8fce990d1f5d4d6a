/*
 * Robolectric tests of the notebook screen, MyStuffActivity. setUp signs up, creates a private
 * notebook and adds three notes to it. The tests then check the list order, a drag reorder that is
 * saved locally and synced, the flagged filter, and the board panel on a large screen. The static
 * helpers are shared with the other notebook tests: open launches the screen for a notebook, notes
 * narrows the visible texts to the note names, and find with row locates a clickable row by its
 * text. forgetScreenSize clears a static cache in DeviceUtils through reflection; a test that sets
 * screen qualifiers must call it before and after its work.
 */
package com.qualatec.notebook;

import static com.qualatec.Steps.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.qualatec.AppHost;
import com.qualatec.AppRunner;
import com.qualatec.R;
import com.qualatec.ServerRule;
import com.qualatec.Steps;
import com.qualatec.activities.MyStuffActivity;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.DeviceUtils;
import com.qualatec.views.DragSortListView;
import com.qualatec.views.OnItemMoveListener;
import com.qualatec.views.SpringListView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Open a notebook; its list, reorder and filters. */
@RunWith(AppRunner.class)
public class MyStuffTest {
    /**
     * The note names added in setUp, in creation order; notes() keeps only strings from this list,
     * so every other text on the screen is dropped.
     */
    static final List<String> NOTES = Arrays.asList("Soup", "Bread", "Cake");

    @Rule
    public ServerRule server = new ServerRule();

    Block notebook;

    @Before
    public void notebookWithNotes() throws Exception {
        Steps.signUp("ann@example.com");
        notebook = NotebookCreatorTest.createNotebook("Recipes", false);
        for (String note : NOTES) {
            // Added one at a time, so Soup is the oldest note and Cake the newest.
            Steps.note(note, notebook);
        }
    }

    static MyStuffActivity open(Block notebook) {
        // Launches the screen with the notebook's uuid under "notebookUuid"; the collaborator,
        // settings and share tests also enter the notebook through this method.
        return (MyStuffActivity) AppHost.launch(new Intent(app(), MyStuffActivity.class).putExtra("notebookUuid", notebook.uuid));
    }

    @Test
    public void openedNotebookListsItsItemsNewestFirst() throws Exception {
        // The creation order Soup, Bread, Cake appears reversed on screen.
        assertEquals(Arrays.asList("Cake", "Bread", "Soup"), notes(AppHost.visibleTexts(open(notebook))));
    }

    @Test
    public void reorderPersistsLocallyAndReachesServer() throws Exception {
        MyStuffActivity activity = open(notebook);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.my_stuff_fragment_options_reorder));
        Steps.idle();
        // Waits until the notes are drawn in reorder mode, so the drop below acts on a loaded
        // list.
        Steps.await(() -> !notes(AppHost.visibleTexts(activity)).isEmpty());
        // The drop of a drag: the row at 0 is released at 2.
        DragSortListView list = (DragSortListView) ((SpringListView) activity.findViewById(R.id.mystuff_list_view)).getListView();
        // The drop listener is read by reflection from DragSortListView's dropListener field and
        // called directly, in place of a touch drag.
        Field drop = DragSortListView.class.getDeclaredField("dropListener");
        drop.setAccessible(true);
        ((OnItemMoveListener) drop.get(list)).onItemMoved(0, 2);
        Steps.idle();

        // The list was Cake, Bread, Soup; moving row 0 (Cake) to position 2 gives Bread, Soup,
        // Cake. Opening a fresh screen shows that the new order was stored and not only drawn.
        assertEquals(Arrays.asList("Bread", "Soup", "Cake"), notes(AppHost.visibleTexts(open(notebook))));
        Steps.sync();
        List<String> order = new ArrayList<>();
        // The server's contents block lists the item uuids in order; each uuid is mapped to its
        // local name for comparison.
        for (Object uuid : Steps.onServer(notebook.uuid).getBlock("contents").getRawList("items")) {
            order.add(DataProvider.getDbHelper().findByUuid((String) uuid).name);
        }
        assertEquals(Arrays.asList("Bread", "Soup", "Cake"), order);
    }

    @Test
    public void flaggedFilterShowsOnlyFlaggedItems() throws Exception {
        Block bread = null;
        // Finds the Bread note among all local notes; if none matched, bread would stay null.
        for (Object o : DataProvider.getDbHelper().listObjects(ContentType.NOTE, "name")) {
            if ("Bread".equals(((Block) o).name)) {
                bread = (Block) o;
            }
        }
        // The flag is written in a local transaction and flushed before the screen opens, so the
        // filter has exactly one flagged item to show.
        Transaction t = DataProvider.getDbHelper().createAdapter();
        t.setProperty(bread, "flagged", true);
        t.flushChanges();
        MyStuffActivity activity = open(notebook);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.my_stuff_fragment_options_filter));
        Steps.idle();
        // The filter fragment is looked up under id 0 once the filter menu item has been handled.
        Fragment filters = activity.getSupportFragmentManager().findFragmentById(0);
        // find waits until the filter list has loaded and shows a row labelled with the
        // my_flagged_stuff string.
        View flagged = find(filters, activity.getString(R.string.my_flagged_stuff));

        flagged.performClick();
        Steps.idle();
        Steps.await(() -> !notes(AppHost.visibleTexts(activity)).isEmpty());

        assertEquals(Arrays.asList("Bread"), notes(AppHost.visibleTexts(activity)));
    }

    @Test
    @Config(qualifiers = "w600dp-h800dp")
    public void boardPanelListsTheNotebooksItems() throws Exception {
        // the board is offered on large screens
        forgetScreenSize();
        // The cache is cleared before the test, so the w600dp-h800dp qualifier is read. It is
        // cleared again in finally, so later tests read their own screen size.
        try {
            MyStuffActivity activity = open(notebook);
            assertTrue(shadowOf(activity).clickMenuItem(R.id.my_stuff_fragment_options_display));
            // The display menu shows a list dialog; item 0 switches the notebook to the board.
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
            Steps.await(() -> activity.findViewById(R.id.notebook_board_panel_list) != null);
            View panel = activity.findViewById(R.id.notebook_board_panel_list);
            // The board fills asynchronously, so the test waits until all three notes are drawn in
            // the panel, then checks that its progress view is hidden.
            Steps.await(() -> Steps.drawn(panel, "Soup") && Steps.drawn(panel, "Bread") && Steps.drawn(panel, "Cake"));
            assertFalse(panel.findViewById(R.id.progress_container).isShown());
        } finally {
            forgetScreenSize();
        }
    }

    /** DeviceUtils keeps the screen size it first read; a device of another size starts the app afresh. */
    static void forgetScreenSize() throws Exception {
        // largeDisplayCache is static, so it is set with a null receiver; setting it to null makes
        // DeviceUtils read the size again.
        Field cache = DeviceUtils.class.getDeclaredField("largeDisplayCache");
        cache.setAccessible(true);
        cache.set(null, null);
    }


    /** The row of the filter list that shows the given text, once the list has loaded. */
    static View find(Fragment filters, String text) throws InterruptedException {
        // A one-element array lets the lambda store the row it found, because a lambda can only
        // capture effectively final locals.
        View[] row = new View[1];
        // getView() is checked first because the fragment may not have built its view yet; await
        // retries until both checks hold.
        Steps.await(() -> filters.getView() != null && (row[0] = row(filters.getView(), text)) != null);
        return row[0];
    }

    /**
     * Depth-first search for a TextView whose text equals the given text; returns the nearest
     * clickable view that wraps it. For example, a clickable row layout holding a TextView
     * "Flagged" comes back as the row layout.
     */
    static View row(View view, String text) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // A clickable child that contains the text is returned whole, so the caller gets
                // the row and not the label.
                if (child.hasOnClickListeners() && row(child, text) != null) {
                    return child;
                }
                View found = row(child, text);
                if (found != null) {
                    // A matching bare TextView that is not clickable is swapped for this view when
                    // this view is clickable. A clickable or container result from deeper down is
                    // passed up unchanged.
                    return found.hasOnClickListeners() || !(found instanceof TextView) ? found : view.hasOnClickListeners() ? view : found;
                }
            }
        }
        // The leaf case; a ViewGroup with no matching child also ends here and gets null, because
        // it is not a TextView.
        return view instanceof TextView && text.equals(((TextView) view).getText().toString()) ? view : null;
    }

    static List<String> notes(List<String> texts) {
        // Works on a copy so the caller's list is left unchanged, and keeps the caller's order.
        // For example, ["Recipes", "Cake", "Bread"] gives ["Cake", "Bread"].
        List<String> out = new ArrayList<>(texts);
        out.retainAll(NOTES);
        return out;
    }
}
