/*
 * Edits items on their page and checks three things after each edit: what the page shows, the
 * stored block, and the command queued for the server. Most items are created through Steps and
 * synced before the page opens, so the queue starts empty and only the edit under test appears in
 * it. Editors open as fragments found by tag through shown, which idles the looper first, and
 * field rows are found by their text through row.
 */
package com.qualatec.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import com.qualatec.AppHost;
import com.qualatec.AppRunner;
import com.qualatec.R;
import com.qualatec.ServerRule;
import com.qualatec.Steps;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import java.util.Arrays;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

/** Editing an item on its page: title, text, date, tags, checklist items. */
@RunWith(AppRunner.class)
public class ItemEditTest {
    @Rule public ServerRule server = new ServerRule();

    @Before
    public void signUp() {
        // Each test runs as a freshly signed-up user.
        Steps.signUp("editor@example.com");
    }

    /** The field row of the item's details that shows the text. */
    private static View row(Activity activity, String text) {
        // Only direct children of the metadata container are checked, each by all texts inside it;
        // the error lists every text so a missing label is easy to spot.
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.block_details_metadata_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Steps.texts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + Steps.texts(rows));
    }

    private static View shown(Activity activity, String tag) {
        // Idling first lets pending fragment transactions commit, so a just-opened editor can be
        // found by its tag.
        Steps.idle();
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        return fragment.getView();
    }

    private static Activity openTitle(Block item, String newTitle) throws Exception {
        Activity activity = Steps.openItem(item.getId());
        // Tapping the title swaps in an edit field; Enter commits it, and the idle lets the save
        // and queueing finish before callers check.
        activity.findViewById(R.id.fpv_title_card_title).performClick();
        EditText title = (EditText) activity.findViewById(R.id.fpv_title_card_edit_title);
        title.setText(newTitle);
        title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Steps.idle();
        return activity;
    }

    @Test
    public void titleEditIsStoredAndQueued() throws Exception {
        Block note = Steps.item(ContentType.DATE_CONTEXT, "Groceries", "text", "milk");
        Steps.sync();
        Activity activity = openTitle(note, "Shopping");
        // The new title must show on the page as well as in storage and in the queue.
        assertTrue(Steps.texts(activity.findViewById(R.id.spring_fpv)).contains("Shopping"));
        assertEquals("Shopping", Steps.stored(note).name);
        // The queue is read as JSON text, so the command is matched as a substring.
        assertTrue(Steps.queued().contains("\"property\":\"name\",\"value\":\"Shopping\""));
    }

    @Test
    public void titleChangedOnlyInSpacesQueuesNothing() throws Exception {
        Block note = Steps.item(ContentType.DATE_CONTEXT, "Groceries", "text", "milk");
        Steps.sync();
        // Leading and trailing spaces are dropped, leaving the old title unchanged.
        openTitle(note, "  Groceries ");
        // An empty JSON array shows no command was queued; this holds only because the sync above
        // cleared the item's creation.
        assertEquals("[]", Steps.queued());
    }

    @Test
    public void textEditedInTheTextEditor() throws Exception {
        Block task = Steps.item(ContentType.BASIC_LIST, "Call mom", "description", "about dinner");
        Steps.sync();
        Activity activity = Steps.openItem(task.getId());
        // Tapping the description row opens the text editor fragment.
        row(activity, "about dinner").performClick();
        View editor = shown(activity, "");
        ((EditText) editor.findViewById(R.id.text_editor_body)).setText("about lunch");
        editor.findViewById(R.id.done_button).performClick();
        Steps.idle();
        assertEquals("about lunch", Steps.stored(task).getStringOrEmpty("description"));
        assertTrue(Steps.queued().contains("\"property\":\"description\",\"value\":\"about lunch\""));
        // The page shows the edit once: the details are bound again, not added a second time.
        assertEquals(1, Steps.texts(activity.findViewById(R.id.spring_fpv)).stream().filter("about lunch"::equals).count());
    }

    @Test
    public void dateSetInTheDateEditor() throws Exception {
        Block task = Steps.item(ContentType.BASIC_LIST, "Call mom", null, null);
        Steps.sync();
        Activity activity = Steps.openItem(task.getId());
        // With no date yet, the row is found by its label text instead of a value.
        row(activity, activity.getString(R.string.block_metadata_title_date_task)).performClick();
        View editor = shown(activity, "");
        ((DatePicker) editor.findViewById(R.id.date_time_picker_date)).updateDate(2027, Calendar.MARCH, 15);
        editor.findViewById(R.id.date_editor_fragment_set).performClick();
        Steps.idle();
        Calendar date = Calendar.getInstance();
        date.setTime(Steps.stored(task).getDate("date"));
        // Only year, month and day are compared, so the time of day and time zone of the stored
        // date do not matter.
        assertEquals(Arrays.asList(2027, Calendar.MARCH, 15),
                Arrays.asList(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)));
        // Setting a date also raises the due-date flag.
        assertTrue(Steps.stored(task).getFlag("hasDueDate"));
        assertTrue(Steps.queued().contains("\"property\":\"date\""));
    }

    @Test
    public void dateEditorRecreatedByTheSystemStillCancels() throws Exception {
        Block task = Steps.item(ContentType.BASIC_LIST, "Call mom", null, null);
        Steps.sync();
        Activity opened = Steps.openItem(task.getId());
        // A controller built from the opened page's class and intent is what lets the page be
        // recreated as the system would.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(opened.getClass(), opened.getIntent()).setup();
        row(screen.get(), screen.get().getString(R.string.block_metadata_title_date_task)).performClick();
        // Called here only to wait until the editor fragment is showing before recreation.
        shown(screen.get(), "");
        screen.recreate();
        // The editor is looked up again after recreation, since the earlier fragment belonged to
        // the destroyed activity.
        shown(screen.get(), "").findViewById(R.id.date_editor_fragment_cancel).performClick();
        Steps.idle();
        // Cancel must both remove the restored fragment and leave the date unset.
        assertNull(((FragmentActivity) screen.get()).getSupportFragmentManager().findFragmentByTag(""));
        assertNull(Steps.stored(task).getDate("date"));
    }

    @Test
    public void tagAddedFromThePageMenu() throws Exception {
        Block note = Steps.item(ContentType.DATE_CONTEXT, "Groceries", "text", "milk");
        Steps.sync();
        Activity activity = Steps.openItem(note.getId());
        activity.findViewById(R.id.fpv_toolbar_options_menu).performClick();
        // The options button shows a popup menu; the test takes the latest one and calls its click
        // listener with the tags entry.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.fpv_options_tags));
        // The tag editor is found under the "dialog" tag rather than the empty tag the field
        // editors use.
        View tags = shown(activity, "dialog");
        ((EditText) tags.findViewById(R.id.search_edittext)).setText("food");
        // Add puts the typed tag on the item; done closes the dialog.
        tags.findViewById(R.id.add_button).performClick();
        tags.findViewById(R.id.done_button).performClick();
        Steps.idle();
        assertTrue(Steps.texts(activity.findViewById(R.id.fpv_tags_list)).contains("food"));
        assertEquals(Arrays.asList("food"), Steps.stored(note).getRawList("tags"));
        // org.json writes each slash as a backslash then slash, so the UUID reference appears as
        // \/UUID(id)\/ in the queue text; in Java source that backslash is doubled.
        assertTrue(Steps.queued().contains("\"cmd\":\"add\",\"this\":\"\\/UUID(" + note.getId() + ")\\/\",\"property\":\"tags\",\"value\":\"food\""));
    }

    @Test
    public void tagRemovedInTheTagList() throws Exception {
        Block note = Steps.item(ContentType.DATE_CONTEXT, "Groceries", "tags", Arrays.asList("food", "weekly"));
        Steps.sync();
        Uri uri = Uri.withAppendedPath(Block.CONTENT_URI, note.getId());
        // The tag list opens through the TAGS action on the item's content URI, with the MIME type
        // the content resolver reports for it.
        Activity activity = AppHost.launch(new Intent("com.springpartners.qualatec.TAGS")
                .setDataAndType(uri, Steps.app().getContentResolver().getType(uri)));
        ListView list = (ListView) activity.findViewById(R.id.tag_list_fragment_mine);
        // Tapping an assigned tag in the user's list unselects it.
        Steps.tap(list, "food");
        activity.findViewById(R.id.done_button).performClick();
        Steps.idle();
        // Done saves and closes the screen.
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("weekly"), Steps.stored(note).getRawList("tags"));
        // Removal queues a remove command for the one tag, not a replacement of the whole list.
        assertTrue(Steps.queued().contains("\"cmd\":\"remove\",\"this\":\"\\/UUID(" + note.getId() + ")\\/\",\"property\":\"tags\",\"value\":\"food\""));
    }

    @Test
    public void checklistItemAddedAndChecked() throws Exception {
        Block list = Steps.item(ContentType.CHECKLIST, "Packing", null, null);
        Steps.sync();
        Activity activity = Steps.openItem(list.getId());
        // Adding an item creates an empty row at index 0 with focus on its text.
        activity.findViewById(R.id.checklist_details_add_item).performClick();
        Steps.idle();
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.checklist_details_items);
        EditText text = (EditText) rows.getChildAt(0).findViewById(R.id.checklist_item_text);
        assertTrue(text.hasFocus());
        text.setText("Socks");
        // Losing focus is what saves the typed text as the item's name.
        text.clearFocus();
        Steps.idle();
        // The first child block of the stored list is the new checklist item.
        Block item = (Block) Steps.stored(list).getBlocks("items").get(0);
        assertEquals("Socks", Steps.stored(item).name);
        // The rows are looked up again after the save before the check box is clicked.
        rows = (ViewGroup) activity.findViewById(R.id.checklist_details_items);
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.checklist_item_complete)).performClick();
        Steps.idle();
        assertTrue(Steps.stored(item).isComplete());
        // Checking the box queues the item's complete property as true.
        assertTrue(Steps.queued().contains("\"property\":\"complete\",\"value\":true"));
    }

    @Test
    public void checklistItemLeftEmptyIsRemoved() throws Exception {
        Block list = Steps.item(ContentType.CHECKLIST, "Packing", null, null);
        Steps.sync();
        Activity activity = Steps.openItem(list.getId());
        activity.findViewById(R.id.checklist_details_add_item).performClick();
        Steps.idle();
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.checklist_details_items);
        // Leaving a new row empty and moving focus away removes it.
        rows.getChildAt(0).findViewById(R.id.checklist_item_text).clearFocus();
        Steps.idle();
        assertEquals(0, Steps.stored(list).getBlocks("items").size());
        // The completion text disappears with the row.
        assertFalse(Steps.texts(activity.findViewById(R.id.spring_fpv)).contains("Complete"));
    }

    @Test
    public void noteTextWithTwoLinksOnALineIsStoredAsTwoLinks() throws Exception {
        // This item is not synced, so only the stored text is checked, not the queue.
        Block note = Steps.item(ContentType.DATE_CONTEXT, "Links", "text", "");
        Activity activity = Steps.openItem(note.getId());
        EditText text = (EditText) activity.findViewById(R.id.note_details_text);
        text.requestFocus();
        // Two bracketed links on one line; the underscore inside the first address must survive as
        // part of the href.
        text.setText("[a](http://x.example/a_b) and [b](http://y.example)");
        text.clearFocus();
        Steps.idle();
        String html = Steps.stored(note).getStringOrEmpty("text");
        // The stored HTML is passed as the failure message, so a mismatch shows the converted
        // text.
        assertTrue(html, html.contains("<a href=\"http://x.example/a_b\">a</a> and <a href=\"http://y.example\">b</a>"));
    }
}
