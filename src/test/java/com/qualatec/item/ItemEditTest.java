package com.qualatec.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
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
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import java.util.Arrays;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowPopupMenu;

/** Job 11: editing an item on its page: title, text, date, tags, checklist items. */
@RunWith(AppRunner.class)
public class ItemEditTest {
    @Rule public ServerRule server = new ServerRule();

    @Before
    public void signUp() {
        Items.signUp("editor@example.com");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The field row of the item's details that shows the text. */
    private static View row(Activity activity, String text) {
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.block_details_metadata_container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Items.texts(rows.getChildAt(i)).contains(text)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + Items.texts(rows));
    }

    private static View shown(Activity activity, String tag) {
        idle();
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        return fragment.getView();
    }

    private static Activity openTitle(Block item, String newTitle) throws Exception {
        Activity activity = Items.open(item);
        activity.findViewById(R.id.fpv_title_card_title).performClick();
        EditText title = (EditText) activity.findViewById(R.id.fpv_title_card_edit_title);
        title.setText(newTitle);
        title.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        return activity;
    }

    @Test
    public void titleEditIsStoredAndQueued() throws Exception {
        Block note = Items.create(ContentType.DATE_CONTEXT, "Groceries", "text", "milk");
        Items.sync();
        Activity activity = openTitle(note, "Shopping");
        assertTrue(Items.texts(activity.findViewById(R.id.spring_fpv)).contains("Shopping"));
        assertEquals("Shopping", Items.stored(note).name);
        assertTrue(Items.queued().contains("\"property\":\"name\",\"value\":\"Shopping\""));
    }

    @Test
    public void titleChangedOnlyInSpacesQueuesNothing() throws Exception {
        Block note = Items.create(ContentType.DATE_CONTEXT, "Groceries", "text", "milk");
        Items.sync();
        openTitle(note, "  Groceries ");
        assertEquals("[]", Items.queued());
    }

    @Test
    public void textEditedInTheTextEditor() throws Exception {
        Block task = Items.create(ContentType.BASIC_LIST, "Call mom", "description", "about dinner");
        Items.sync();
        Activity activity = Items.open(task);
        row(activity, "about dinner").performClick();
        View editor = shown(activity, "");
        ((EditText) editor.findViewById(R.id.text_editor_body)).setText("about lunch");
        editor.findViewById(R.id.done_button).performClick();
        idle();
        assertEquals("about lunch", Items.stored(task).getStringOrEmpty("description"));
        assertTrue(Items.queued().contains("\"property\":\"description\",\"value\":\"about lunch\""));
        // The page shows the edit once: the details are bound again, not added a second time.
        assertEquals(1, Items.texts(activity.findViewById(R.id.spring_fpv)).stream().filter("about lunch"::equals).count());
    }

    @Test
    public void dateSetInTheDateEditor() throws Exception {
        Block task = Items.create(ContentType.BASIC_LIST, "Call mom", null, null);
        Items.sync();
        Activity activity = Items.open(task);
        row(activity, activity.getString(R.string.block_metadata_title_date_task)).performClick();
        View editor = shown(activity, "");
        ((DatePicker) editor.findViewById(R.id.date_time_picker_date)).updateDate(2027, Calendar.MARCH, 15);
        editor.findViewById(R.id.date_editor_fragment_set).performClick();
        idle();
        Calendar date = Calendar.getInstance();
        date.setTime(Items.stored(task).getDate("date"));
        assertEquals(Arrays.asList(2027, Calendar.MARCH, 15),
                Arrays.asList(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH)));
        assertTrue(Items.stored(task).getFlag("hasDueDate"));
        assertTrue(Items.queued().contains("\"property\":\"date\""));
    }

    @Test
    public void tagAddedFromThePageMenu() throws Exception {
        Block note = Items.create(ContentType.DATE_CONTEXT, "Groceries", "text", "milk");
        Items.sync();
        Activity activity = Items.open(note);
        activity.findViewById(R.id.fpv_toolbar_options_menu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.fpv_options_tags));
        View tags = shown(activity, "dialog");
        ((EditText) tags.findViewById(R.id.search_edittext)).setText("food");
        tags.findViewById(R.id.add_button).performClick();
        tags.findViewById(R.id.done_button).performClick();
        idle();
        assertTrue(Items.texts(activity.findViewById(R.id.fpv_tags_list)).contains("food"));
        assertEquals(Arrays.asList("food"), Items.stored(note).getRawList("tags"));
        assertTrue(Items.queued().contains("\"cmd\":\"add\",\"this\":\"\\/UUID(" + note.getId() + ")\\/\",\"property\":\"tags\",\"value\":\"food\""));
    }

    @Test
    public void tagRemovedInTheTagList() throws Exception {
        Block note = Items.create(ContentType.DATE_CONTEXT, "Groceries", "tags", Arrays.asList("food", "weekly"));
        Items.sync();
        Uri uri = Uri.withAppendedPath(Block.CONTENT_URI, note.getId());
        Activity activity = AppHost.launch(new Intent("com.springpartners.qualatec.TAGS")
                .setDataAndType(uri, Items.app().getContentResolver().getType(uri)));
        ListView list = (ListView) activity.findViewById(R.id.tag_list_fragment_mine);
        shadowOf(list).performItemClick(Items.texts(list).indexOf("food"));
        activity.findViewById(R.id.done_button).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("weekly"), Items.stored(note).getRawList("tags"));
        assertTrue(Items.queued().contains("\"cmd\":\"remove\",\"this\":\"\\/UUID(" + note.getId() + ")\\/\",\"property\":\"tags\",\"value\":\"food\""));
    }

    @Test
    public void checklistItemAddedAndChecked() throws Exception {
        Block list = Items.create(ContentType.CHECKLIST, "Packing", null, null);
        Items.sync();
        Activity activity = Items.open(list);
        activity.findViewById(R.id.checklist_details_add_item).performClick();
        idle();
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.checklist_details_items);
        EditText text = (EditText) rows.getChildAt(0).findViewById(R.id.checklist_item_text);
        assertTrue(text.hasFocus());
        text.setText("Socks");
        text.clearFocus();
        idle();
        Block item = (Block) Items.stored(list).getBlocks("items").get(0);
        assertEquals("Socks", Items.stored(item).name);
        rows = (ViewGroup) activity.findViewById(R.id.checklist_details_items);
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.checklist_item_complete)).performClick();
        idle();
        assertTrue(Items.stored(item).isPinned());
        assertTrue(Items.queued().contains("\"property\":\"complete\",\"value\":true"));
    }

    @Test
    public void checklistItemLeftEmptyIsRemoved() throws Exception {
        Block list = Items.create(ContentType.CHECKLIST, "Packing", null, null);
        Items.sync();
        Activity activity = Items.open(list);
        activity.findViewById(R.id.checklist_details_add_item).performClick();
        idle();
        ViewGroup rows = (ViewGroup) activity.findViewById(R.id.checklist_details_items);
        rows.getChildAt(0).findViewById(R.id.checklist_item_text).clearFocus();
        idle();
        assertEquals(0, Items.stored(list).getBlocks("items").size());
        assertFalse(Items.texts(activity.findViewById(R.id.spring_fpv)).contains("Complete"));
    }
}
