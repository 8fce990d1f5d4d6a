/*
 * Robolectric tests of the notebook creator, a single activity that shows one step fragment at a
 * time in its overlay container: title, theme grid, accent, then privacy. createNotebook drives
 * the whole walk and then finds the result by name among the stored sync blocks; the other
 * notebook tests call it in their setUp. step always reads whichever fragment is in
 * overlay_activity_container, so the helpers read the view again after every click instead of
 * keeping an old one. The tests check what a finished notebook stores and syncs, the refusal of an
 * empty title, back and close, and that visiting the theme step leaves the app's theme list
 * untouched.
 */
package com.qualatec.notebook;

import static com.qualatec.Steps.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import com.qualatec.AppHost;
import com.qualatec.AppRunner;
import com.qualatec.R;
import com.qualatec.ServerRule;
import com.qualatec.Steps;
import com.qualatec.activities.MyStuffActivity;
import com.qualatec.activities.NotebookCreatorActivity;
import com.qualatec.daos.DataProvider;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Create a notebook through the creator's title, theme, accent and privacy steps. */
@RunWith(AppRunner.class)
public class NotebookCreatorTest {
    @Rule
    public ServerRule server = new ServerRule();

    /** The view of the step the creator shows on top. */
    static View step(FragmentActivity activity) {
        // Returns the view of the fragment currently in the overlay container; if no fragment is
        // there, the getView call throws.
        return activity.getSupportFragmentManager().findFragmentById(R.id.overlay_activity_container).getView();
    }

    static void click(FragmentActivity activity, int id) {
        step(activity).findViewById(id).performClick();
        // Idles after the click, so the next step's fragment is in place before the next call to
        // step().
        Steps.idle();
    }

    static NotebookCreatorActivity startCreator() {
        return (NotebookCreatorActivity) AppHost.launch(new Intent(app(), NotebookCreatorActivity.class));
    }

    /** Walks the creator: title, second theme, default accent, then public or private. */
    static Block createNotebook(String title, boolean makePublic) {
        NotebookCreatorActivity creator = startCreator();
        ((EditText) step(creator).findViewById(R.id.notebook_creator_title)).setText(title);
        // Each bottom navigation tap advances one step; this one leaves the title step.
        click(creator, R.id.navigation_button_bottom);
        GridView themes = step(creator).findViewById(R.id.notebook_creator_themes);
        // Builds the cell view for position 1 through the adapter and clicks it with id 1, which
        // selects the second theme.
        themes.performItemClick(themes.getAdapter().getView(1, null, themes), 1, 1);
        Steps.idle();
        // Two advances: out of the theme step, then past the accent step, which keeps its default.
        click(creator, R.id.navigation_button_bottom);
        click(creator, R.id.navigation_button_bottom);
        click(creator, makePublic ? R.id.notebook_creator_public_button : R.id.notebook_creator_private_button);
        // The last advance finishes the creator, and the notebook is stored at that point.
        click(creator, R.id.navigation_button_bottom);
        // Searches local SYNC blocks for the title and returns the first match. It returns null if
        // none matches; if two notebooks share a title, the result depends on listObjects' order
        // by name.
        for (Object o : DataProvider.getDbHelper().listObjects(ContentType.SYNC, "name")) {
            if (title.equals(((Block) o).name)) {
                return (Block) o;
            }
        }
        return null;
    }

    @Before
    public void signUp() throws Exception {
        Steps.signUp("ann@example.com");
    }

    @Test
    public void createdNotebookIsStoredOpenedAndSynced() throws Exception {
        Block notebook = NotebookCreatorTest.createNotebook("Recipes", false);

        assertNotNull(notebook);
        // Index 1 matches the theme cell chosen at position 1 in createNotebook.
        assertEquals(app().getThemeKeys().get(1), notebook.getString("theme"));
        assertFalse(notebook.published);
        assertTrue(app().getUserBlock().getRawList("workbooks").contains(notebook.uuid));
        // On finishing, the creator starts MyStuffActivity for the new notebook, passing its uuid
        // under "notebookUuid".
        Intent opened = shadowOf(app()).getNextStartedActivity();
        assertEquals(MyStuffActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(notebook.uuid, opened.getStringExtra("notebookUuid"));

        Steps.sync();
        Block stored = Steps.onServer(notebook.uuid);
        assertEquals("Recipes", stored.name);
        assertEquals(notebook.getString("theme"), stored.getString("theme"));
        assertTrue(Steps.onServer(app().getUserBlock().uuid).getRawList("workbooks").contains(notebook.uuid));
    }

    @Test
    public void publicChoiceIsPublished() throws Exception {
        Block notebook = NotebookCreatorTest.createNotebook("Trips", true);
        Steps.sync();
        assertTrue(Steps.onServer(notebook.uuid).published);
    }

    @Test
    public void emptyTitleIsRefused() {
        NotebookCreatorActivity creator = startCreator();
        click(creator, R.id.navigation_button_bottom);

        // Advancing with an empty title shows the missing-name toast, and the title step stays on
        // top.
        assertEquals(creator.getString(R.string.error_missing_name), ShadowToast.getTextOfLatestToast());
        assertNotNull(step(creator).findViewById(R.id.notebook_creator_title));
    }

    @Test
    public void backFromThemeReturnsToTitleAndCloseSavesNothing() {
        NotebookCreatorActivity creator = startCreator();
        ((EditText) step(creator).findViewById(R.id.notebook_creator_title)).setText("Garden");
        click(creator, R.id.navigation_button_bottom);
        assertNotNull(step(creator).findViewById(R.id.notebook_creator_themes));

        // The left toolbar button goes back one step; the right one closes the creator.
        click(creator, R.id.navigation_toolbar_left_button);
        assertNotNull(step(creator).findViewById(R.id.notebook_creator_title));
        click(creator, R.id.navigation_toolbar_right_button);

        assertTrue(creator.isFinishing());
        // Closing before the last step stores no notebook at all.
        assertTrue(DataProvider.getDbHelper().listObjects(ContentType.SYNC, "name").isEmpty());
    }

    @Test
    public void themeStepLeavesTheAppsThemeListAsItIs() {
        List<Object> themes = new ArrayList<Object>(app().getThemeKeys());
        NotebookCreatorActivity creator = startCreator();
        // The theme step is visited twice, so any change made to the theme list on each visit
        // would add up and show.
        for (int visit = 0; visit < 2; visit++) {
            ((EditText) step(creator).findViewById(R.id.notebook_creator_title)).setText("Garden");
            click(creator, R.id.navigation_button_bottom);
            // The grid always has two more cells than the app has theme keys.
            assertEquals(themes.size() + 2, ((GridView) step(creator).findViewById(R.id.notebook_creator_themes)).getCount());
            click(creator, R.id.navigation_toolbar_left_button);
        }

        assertEquals(themes, app().getThemeKeys());
    }
}
