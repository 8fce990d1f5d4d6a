/*
 * Robolectric tests of the settings dialog opened from a notebook screen's options menu. They
 * cover editing the name, tags and privacy and saving; saving a blank name; and deleting through a
 * second confirmation dialog. openSettings is the shared way in. Each test checks the local
 * database through DataProvider and, after Steps.sync, the server's copy.
 */
package com.qualatec.notebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import com.qualatec.AppRunner;
import com.qualatec.R;
import com.qualatec.ServerRule;
import com.qualatec.Steps;
import com.qualatec.activities.MyStuffActivity;
import com.qualatec.daos.DataProvider;
import com.qualatec.models.block.Block;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** The notebook's settings dialog (name, tags, privacy, delete). */
@RunWith(AppRunner.class)
public class NotebookSettingsTest {
    @Rule
    public ServerRule server = new ServerRule();

    Block notebook;

    @Before
    public void notebook() throws Exception {
        Steps.signUp("ann@example.com");
        notebook = NotebookCreatorTest.createNotebook("Recipes", false);
    }

    AlertDialog openSettings() throws Exception {
        MyStuffActivity activity = MyStuffTest.open(notebook);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.my_stuff_fragment_options_settings));
        Steps.idle();
        // The click and the idle run before this lookup, so the latest alert dialog is the
        // settings dialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void savedSettingsAreStoredAndSynced() throws Exception {
        AlertDialog dialog = openSettings();
        assertEquals("Recipes", ((EditText) dialog.findViewById(R.id.edit_notebook_name)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edit_notebook_name)).setText("Cooking");
        ((EditText) dialog.findViewById(R.id.tags)).setText("food, #quick ,,");
        // The notebook was created private, so one tap on the privacy button makes it public, as
        // the published checks below confirm.
        dialog.findViewById(R.id.btn_select_privacy).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Steps.idle();

        Block saved = DataProvider.getDbHelper().findByUuid(notebook.uuid);
        assertEquals("Cooking", saved.name);
        // The tag text "food, #quick ,," is stored as [food, quick]: each comma piece loses its
        // spaces and its leading #, and empty pieces are dropped.
        assertEquals(Arrays.asList("food", "quick"), saved.getRawList("tags"));
        assertTrue(saved.published);
        Steps.sync();
        Block stored = Steps.onServer(notebook.uuid);
        assertEquals("Cooking", stored.name);
        assertEquals(Arrays.asList("food", "quick"), stored.getRawList("tags"));
        assertTrue(stored.published);
    }

    @Test
    public void blankNameWritesNothing() throws Exception {
        AlertDialog dialog = openSettings();
        ((EditText) dialog.findViewById(R.id.edit_notebook_name)).setText("  ");
        // The name is only spaces, and saving must keep the old name.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Steps.idle();

        assertEquals("Recipes", DataProvider.getDbHelper().findByUuid(notebook.uuid).name);
    }

    @Test
    public void deletedNotebookIsGoneLocallyAndOnServer() throws Exception {
        AlertDialog dialog = openSettings();
        // The neutral button is delete; it opens a confirmation dialog and deletes nothing by
        // itself.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Steps.idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Steps.idle();

        // After the confirmation, the local row is gone before any sync; the sync then removes the
        // server's copy.
        assertNull(DataProvider.getDbHelper().findByUuid(notebook.uuid));
        Steps.sync();
        assertNull(Steps.onServer(notebook.uuid));
    }
}
