/*
 * Robolectric tests of an item's full page, FPVActivity. Items are made with Steps.item or
 * directly through a Transaction, usually synced, then opened with Steps.openItem, and the page's
 * texts are read with Steps.texts. Several checks wait with Steps.await because the page, its feed
 * and its quick links fill in after a sync or lookup. The count helper walks the view tree to
 * prove a section appears only once.
 */
package com.qualatec.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.qualatec.AppRunner;
import com.qualatec.R;
import com.qualatec.ServerRule;
import com.qualatec.Steps;
import com.qualatec.activities.FPVActivity;
import com.qualatec.activities.MyStuffActivity;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import java.util.Arrays;
import java.util.UUID;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The full page of an item, its comments, heart and quick links. */
@RunWith(AppRunner.class)
public class ItemViewTest {
    @Rule public ServerRule server = new ServerRule();

    /**
     * Every test runs as a freshly signed-up user.
     */
    @Before
    public void signUp() {
        Steps.signUp("viewer@example.com");
    }

    @Test
    public void viewUriOpensTheItemFullPage() throws Exception {
        Block note = Steps.item(ContentType.DATE_CONTEXT, "Groceries", "text", "milk and bread");
        Steps.sync();
        Activity activity = Steps.openItem(note.getId());
        assertEquals(FPVActivity.class, activity.getClass());
        View page = activity.findViewById(R.id.spring_fpv);
        assertTrue(Steps.texts(page).contains("Groceries"));
        assertTrue(Steps.texts(page).contains("milk and bread"));
    }

    @Test
    public void noteWithANamedAnchorShowsItsText() throws Exception {
        // The empty named anchor must not hide what follows; the expected text marks the bold word
        // with asterisks.
        Block note = Steps.item(ContentType.DATE_CONTEXT, "Groceries", "text", "<a name=\"top\"></a>milk <b>bread</b>");
        Activity activity = Steps.openItem(note.getId());
        // The texts are passed as the failure message so a mismatch shows what the page held.
        assertTrue(Steps.texts(activity.findViewById(R.id.spring_fpv)).toString(),
                Steps.texts(activity.findViewById(R.id.spring_fpv)).contains("milk *bread*"));
    }

    @Test
    public void commentReachesTheServerAndShows() throws Exception {
        Block note = Steps.item(ContentType.DATE_CONTEXT, "Groceries", "text", "milk");
        Steps.sync();
        Activity activity = Steps.openItem(note.getId());
        // The comment button opens the comment box, where the text is typed and sent.
        activity.findViewById(R.id.fpv_toolbar_options_comment).performClick();
        ((EditText) activity.findViewById(R.id.fpv_toolbar_comment_text)).setText("Buy oat milk");
        activity.findViewById(R.id.fpv_toolbar_comment_send).performClick();
        // The feed shows what the server's feed returns after the post and a sync.
        View feed = activity.findViewById(R.id.fpv_feed_items);
        Steps.await(() -> Steps.texts(feed).contains("Buy oat milk"));
    }

    @Test
    public void heartToggles() throws Exception {
        Block note = Steps.item(ContentType.DATE_CONTEXT, "Groceries", "text", "milk");
        Steps.sync();
        Activity activity = Steps.openItem(note.getId());
        TextView heart = (TextView) activity.findViewById(R.id.fpv_toolbar_options_heart);
        // The heart shows the empty glyph until tapped; each tap flips the icon and the stored
        // flagged value, and setting it queues a flagged true command.
        assertEquals(activity.getString(R.string.ic_heart_empty), heart.getText().toString());
        heart.performClick();
        assertEquals(activity.getString(R.string.ic_heart), heart.getText().toString());
        assertTrue(Steps.stored(note).isFlagged());
        assertTrue(Steps.queued().contains("\"property\":\"flagged\",\"value\":true"));
        heart.performClick();
        assertEquals(activity.getString(R.string.ic_heart_empty), heart.getText().toString());
        assertFalse(Steps.stored(note).isFlagged());
    }

    @Test
    public void quickLinkOpensTheItemsPage() throws Exception {
        Block notebook = Steps.notebook("Food");
        Block link = Steps.item(ContentType.DATE_CONTEXT, "Pasta", "url", "http://example.com/pasta");
        // The link item is attached to the notebook in its own transaction before the sync.
        Transaction t = DataProvider.getDbHelper().createAdapter();
        t.attachWorkbook(notebook, link);
        t.flushChanges();
        Steps.sync();
        // The page as the first screen, then opened from the notebook's list.
        Steps.await(() -> Steps.texts(Steps.openItem(link.getId()).findViewById(R.id.quick_links)).contains("View on Pasta"));
        // The notebook's list is opened by its uuid, and tapping Pasta there must lead to the same
        // page.
        Activity list = Steps.open(new Intent(Steps.app(), MyStuffActivity.class).putExtra("notebookUuid", notebook.uuid));
        Steps.await(() -> Steps.find(list, "Pasta") != null);
        Steps.tap(list, "Pasta");
        Activity activity = Steps.open(Steps.nextStarted());
        assertEquals(FPVActivity.class, activity.getClass());
        ViewGroup links = (ViewGroup) activity.findViewById(R.id.quick_links);
        Steps.await(() -> Steps.texts(links).contains("View on Pasta"));
        // Tapping the first quick link starts an activity whose data is the item's URL.
        links.getChildAt(0).findViewById(R.id.quick_link_container).performClick();
        assertEquals("http://example.com/pasta",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void itemAnotherDeviceAddedOpensAfterASync() throws Exception {
        // Another device of the user sends the commands of a new item; this one has not stored it.
        Transaction other = DataProvider.getDbHelper().createAdapter();
        // The other transaction is never flushed, so the item exists only as its pending commands,
        // which are then sent through the data manager.
        Block note = other.createItem(ContentType.DATE_CONTEXT);
        other.setProperty(note, "name", "From the tablet");
        Steps.app().getDataManager().sendCommands(new JSONArray(other.pendingCommands));
        Activity activity = Steps.openItem(note.getId());
        // The page's root view is awaited because it is not there right after opening.
        Steps.await(() -> activity.findViewById(R.id.spring_fpv) != null);
        assertTrue(Steps.texts(activity.findViewById(R.id.spring_fpv)).contains("From the tablet"));
    }

    @Test
    public void checklistPageShowsOneListWithItsItemsAboveTheHideLabel() throws Exception {
        Transaction t = DataProvider.getDbHelper().createAdapter();
        Block list = t.createItem(ContentType.CHECKLIST);
        t.setProperty(list, "name", "Packing");
        // Socks and Tent are created as checklist item blocks and added to the list's items
        // property in the same transaction.
        for (String name : new String[] {"Socks", "Tent"}) {
            Block item = t.createItem(ContentType.CHECK_LIST_ITEM);
            t.setProperty(item, "name", name);
            t.addProperty(list, "items", item);
        }
        t.flushChanges();
        Steps.sync();
        Activity activity = Steps.openItem(list.getId());
        View page = activity.findViewById(R.id.spring_fpv);
        // Exactly one items container in the page, so the list is not drawn twice.
        assertEquals(1, count(page, R.id.checklist_details_items));
        View rows = page.findViewById(R.id.checklist_details_items);
        assertTrue(Steps.texts(rows).containsAll(Arrays.asList("Socks", "Tent")));
        TextView hide = (TextView) page.findViewById(R.id.checklist_details_hidden_label);
        assertEquals(activity.getString(R.string.hide_checked_items), hide.getText().toString());
        int[] rowsAt = new int[2], hideAt = new int[2];
        rows.getLocationOnScreen(rowsAt);
        hide.getLocationOnScreen(hideAt);
        // The hide label must start at or below the bottom of the rows; with rows at y 200 and 120
        // high, the label must sit at y 320 or lower.
        assertTrue(hideAt[1] >= rowsAt[1] + rows.getHeight());
    }

    /**
     * Counts the view itself and, for a ViewGroup, every descendant whose id equals id, walking
     * the tree depth first.
     */
    static int count(View view, int id) {
        int n = view.getId() == id ? 1 : 0;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += count(((ViewGroup) view).getChildAt(i), id);
        return n;
    }

    @Test
    public void itemNobodyKnowsShowsNotFound() throws Exception {
        Activity activity = Steps.openItem(UUID.randomUUID().toString());
        // A random uuid matches no item, so once the lookup is done the page shows its not-found
        // view.
        Steps.await(() -> activity.findViewById(R.id.not_found) != null);
        assertTrue(activity.findViewById(R.id.not_found).isShown());
    }
}
