package com.qualatec.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.qualatec.AppRunner;
import com.qualatec.R;
import com.qualatec.ServerRule;
import com.qualatec.activities.FPVActivity;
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

/** Job 10: the full page of an item, its comments, heart and quick links. */
@RunWith(AppRunner.class)
public class ItemViewTest {
    @Rule public ServerRule server = new ServerRule();

    @Before
    public void signUp() {
        Items.signUp("viewer@example.com");
    }

    @Test
    public void viewUriOpensTheItemFullPage() throws Exception {
        Block note = Items.create(ContentType.DATE_CONTEXT, "Groceries", "text", "milk and bread");
        Items.sync();
        Activity activity = Items.open(note);
        assertEquals(FPVActivity.class, activity.getClass());
        View page = activity.findViewById(R.id.spring_fpv);
        assertTrue(Items.texts(page).contains("Groceries"));
        assertTrue(Items.texts(page).contains("milk and bread"));
    }

    @Test
    public void commentReachesTheServerAndShows() throws Exception {
        Block note = Items.create(ContentType.DATE_CONTEXT, "Groceries", "text", "milk");
        Items.sync();
        Activity activity = Items.open(note);
        activity.findViewById(R.id.fpv_toolbar_options_comment).performClick();
        ((EditText) activity.findViewById(R.id.fpv_toolbar_comment_text)).setText("Buy oat milk");
        activity.findViewById(R.id.fpv_toolbar_comment_send).performClick();
        // The feed shows what the server's feed returns after the post and a sync.
        View feed = activity.findViewById(R.id.fpv_feed_items);
        assertTrue(Items.await(() -> Items.texts(feed).contains("Buy oat milk")));
    }

    @Test
    public void heartToggles() throws Exception {
        Block note = Items.create(ContentType.DATE_CONTEXT, "Groceries", "text", "milk");
        Items.sync();
        Activity activity = Items.open(note);
        TextView heart = (TextView) activity.findViewById(R.id.fpv_toolbar_options_heart);
        assertEquals(activity.getString(R.string.ic_heart_empty), heart.getText().toString());
        heart.performClick();
        assertEquals(activity.getString(R.string.ic_heart), heart.getText().toString());
        assertTrue(Items.stored(note).isFlagged());
        assertTrue(Items.queued().contains("\"property\":\"flagged\",\"value\":true"));
        heart.performClick();
        assertEquals(activity.getString(R.string.ic_heart_empty), heart.getText().toString());
        assertFalse(Items.stored(note).isFlagged());
    }

    @Test
    public void quickLinkOpensTheItemsPage() throws Exception {
        Block link = Items.create(ContentType.DATE_CONTEXT, "Pasta", "url", "http://example.com/pasta");
        Items.sync();
        // Opened from another screen of the app that is in front (here the page of another item),
        // as from a list: the page's background tasks run only while a screen of the app is on.
        Items.open(Items.create(ContentType.DATE_CONTEXT, "List", null, null));
        Activity activity = Items.open(link);
        ViewGroup links = (ViewGroup) activity.findViewById(R.id.quick_links);
        assertTrue(Items.await(() -> Items.texts(links).contains("View on Pasta")));
        links.getChildAt(0).findViewById(R.id.quick_link_container).performClick();
        assertEquals("http://example.com/pasta",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void itemAnotherDeviceAddedOpensAfterASync() throws Exception {
        // Another device of the user sends the commands of a new item; this one has not stored it.
        Transaction other = DataProvider.getDbHelper().createAdapter();
        Block note = other.createItem(ContentType.DATE_CONTEXT);
        other.setProperty(note, "name", "From the tablet");
        Items.app().getDataManager().sendCommands(new JSONArray(other.pendingCommands));
        Activity activity = Items.open(note.getId());
        assertTrue(Items.await(() -> activity.findViewById(R.id.spring_fpv) != null));
        assertTrue(Items.texts(activity.findViewById(R.id.spring_fpv)).contains("From the tablet"));
    }

    @Test
    public void checklistPageShowsOneListWithItsItemsAboveTheHideLabel() throws Exception {
        Transaction t = DataProvider.getDbHelper().createAdapter();
        Block list = t.createItem(ContentType.CHECKLIST);
        t.setProperty(list, "name", "Packing");
        for (String name : new String[] {"Socks", "Tent"}) {
            Block item = t.createItem(ContentType.CHECK_LIST_ITEM);
            t.setProperty(item, "name", name);
            t.addProperty(list, "items", item);
        }
        t.flushChanges();
        Items.sync();
        Activity activity = Items.open(list);
        View page = activity.findViewById(R.id.spring_fpv);
        assertEquals(1, count(page, R.id.checklist_details_items));
        View rows = page.findViewById(R.id.checklist_details_items);
        assertTrue(Items.texts(rows).containsAll(Arrays.asList("Socks", "Tent")));
        TextView hide = (TextView) page.findViewById(R.id.checklist_details_hidden_label);
        assertEquals(activity.getString(R.string.hide_checked_items), hide.getText().toString());
        int[] rowsAt = new int[2], hideAt = new int[2];
        rows.getLocationOnScreen(rowsAt);
        hide.getLocationOnScreen(hideAt);
        assertTrue(hideAt[1] >= rowsAt[1] + rows.getHeight());
    }

    static int count(View view, int id) {
        int n = view.getId() == id ? 1 : 0;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) n += count(((ViewGroup) view).getChildAt(i), id);
        return n;
    }

    @Test
    public void itemNobodyKnowsShowsNotFound() throws Exception {
        Activity activity = Items.open(UUID.randomUUID().toString());
        assertTrue(Items.await(() -> activity.findViewById(R.id.not_found) != null));
        assertTrue(activity.findViewById(R.id.not_found).isShown());
    }
}
