/*
 * Drives the quick-add overlay end to end: each test signs up, creates a notebook, launches the
 * overlay through its add intent, walks the tray, search or save screen by clicking views, and
 * then checks what the overlay returned and what reached the local database and, after a sync, the
 * server. openAdd and searchFor start the overlay, clickable turns a visible label into something
 * to click, and assertAddedToNotebook checks the result intent, the stored item and its server
 * copy in that order. Some tests recreate the activity through a Robolectric controller to check
 * that the current screen survives a system restart.
 */
package com.qualatec.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.qualatec.AppHost;
import com.qualatec.AppRunner;
import com.qualatec.QualatecApplication;
import com.qualatec.R;
import com.qualatec.ServerRule;
import com.qualatec.Steps;
import com.qualatec.activities.AddActivity;
import com.qualatec.daos.DataProvider;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import java.time.Duration;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The quick-add overlay (tray, search, save, barcode result) against the server stand-in. */
@RunWith(AppRunner.class)
public class AddItemTest {
    /**
     * Rule that provides the server the app and the HTTP helpers talk to during each test.
     */
    @Rule public ServerRule server = new ServerRule();

    /**
     * The signed-in application from signUp; assertAddedToNotebook reads server copies through its
     * data manager.
     */
    QualatecApplication app;
    /**
     * The notebook named Trips that addTo and openAdd rely on; its uuid is the expected workbook
     * in every result check.
     */
    Block notebook;

    @Before
    public void signUp() throws Exception {
        app = Steps.signUp("ann@example.com");
        notebook = Steps.notebook("Trips");
    }

    // ---- helpers shared by the tests of this package

    /** The clickable view that shows the given text. */
    static View clickable(View root, String text) {
        // Steps.find may hit a text view without its own listener, so the loop climbs ancestors
        // until one has a click listener; if the text is not found at all, the loop is skipped and
        // the assertion fails naming the label.
        View found = Steps.find(root, text);
        while (found != null && !found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        assertNotNull("a clickable view showing " + text, found);
        return found;
    }

    /** Another user of the server publishes an item (plain HTTP, as another device would). */
    static void publishAsOtherUser(String type, String name) throws Exception {
        // The other user's token comes from Steps.otherUser and goes through Steps.unwrap before
        // it is passed to Steps.call with the request.
        String token = Steps.unwrap(Steps.otherUser("bob@example.com").getString("token"));
        // The type is wrapped as /Type(...)/ and the meta published flag is set to true, which
        // lets the search and barcode tests find the item; type and name go into the JSON
        // unescaped, so they must not hold quotes or backslashes.
        Steps.call("POST", "/users/me/blocks", token, "{\"type\":\"/Type(" + type + ")/\",\"name\":\"" + name
                + "\",\"properties\":{\"/meta/published\":true}}");
    }

    Activity openAdd() throws Exception {
        // The workbook extra binds the overlay to the Trips notebook, so the tray opens titled
        // with addTo instead of offering to leave the item unfiled.
        Intent intent = new Intent("com.springpartners.qualatec.INTENT_ACTION_ADD");
        intent.putExtra("workbook", notebook.uuid);
        return AppHost.launch(intent);
    }

    /** The item the overlay returned (result 12) is stored in the notebook and, after a sync, on the server. */
    Block assertAddedToNotebook(Activity add) throws Exception {
        // Checked first because the uuid read next comes from the same result intent.
        assertEquals(12, shadowOf(add).getResultCode());
        String uuid = shadowOf(add).getResultIntent().getStringExtra("uuid");
        assertEquals(notebook.uuid, shadowOf(add).getResultIntent().getStringExtra("workbook"));
        // The local row must already list the notebook before any sync, which keeps local storage
        // apart from the upload.
        Block item = DataProvider.getDbHelper().findByUuid(uuid);
        assertTrue(item.getRawList("workbooks").contains(notebook.uuid));
        // Sync pushes the queued changes so the server copy can be fetched; that copy is returned
        // so callers check name and type as stored remotely.
        Steps.sync();
        Block onServer = app.getDataManager().getOwnedBlockByUuid2(uuid);
        assertTrue(onServer.getRawList("workbooks").contains(notebook.uuid));
        return onServer;
    }

    static String addTo(Activity add) {
        // Built from the same resource plus the quoted notebook name, so it matches the tray title
        // only while setUp's notebook is named Trips.
        return add.getString(R.string.title_add_to) + " 'Trips'";
    }

    Activity searchFor(String typeLabel, String text) throws Exception {
        Activity add = openAdd();
        // Confirms the tray is showing before the type label is tapped.
        assertTrue(AppHost.visibleTexts(add).contains(addTo(add)));
        clickable(add.getWindow().getDecorView(), typeLabel).performClick();
        // The search input appears asynchronously after the tap, so the lookup waits instead of
        // reading the view at once.
        Steps.await(() -> add.findViewById(R.id.global_add_search_input_text) != null);
        EditText input = (EditText) add.findViewById(R.id.global_add_search_input_text);
        input.setText(text);
        // Only a key-down Enter is sent to submit the query; callers wait for the results
        // themselves.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        return add;
    }

    // ---- tests

    @Test
    public void noteFromTrayIsStoredInChosenNotebookAndSynced() throws Exception {
        // Launched without a workbook extra, so the tray offers to leave the item unfiled and the
        // notebook must be chosen first.
        Activity add = AppHost.launch(new Intent("com.springpartners.qualatec.INTENT_ACTION_ADD"));
        clickable(add.getWindow().getDecorView(), add.getString(R.string.title_leave_unfiled)).performClick();
        Steps.await(() -> AppHost.visibleTexts(add).contains("Trips"));
        ListView notebooks = (ListView) add.findViewById(R.id.notebook_selector_list);
        // Row 0 is expected to be Trips once the await above has seen it listed; the click passes
        // no view, only the position.
        notebooks.performItemClick(null, 0, 0);
        Steps.await(() -> AppHost.visibleTexts(add).contains(addTo(add)));
        // The tray labels its types in lower case, so the display name is lowered to match;
        // tapping this type saves at once and finishes the overlay without a save screen.
        clickable(add.getWindow().getDecorView(), ContentType.DATE_CONTEXT.getDisplayName().toLowerCase()).performClick();
        Steps.await(add::isFinishing);
        Block onServer = assertAddedToNotebook(add);
        assertTrue(ContentType.DATE_CONTEXT.isSameType(onServer.type));
    }

    @Test
    public void searchRecreatedByTheSystemKeepsItsType() throws Exception {
        Intent intent = new Intent("com.springpartners.qualatec.INTENT_ACTION_ADD");
        intent.putExtra("workbook", notebook.uuid);
        // A controller, unlike AppHost.launch, can recreate the activity the way the system does.
        ActivityController<AddActivity> screen = Robolectric.buildActivity(AddActivity.class, intent).setup();
        clickable(screen.get().getWindow().getDecorView(), ContentType.SUGGESTION.getDisplayName().toLowerCase()).performClick();
        Steps.await(() -> screen.get().findViewById(R.id.global_add_search_input_text) != null);
        // The hint reflects the chosen type, so comparing it after recreation shows the type was
        // restored rather than reset.
        CharSequence hint = ((EditText) screen.get().findViewById(R.id.global_add_search_input_text)).getHint();
        // Lets a second of delayed main-looper work run so the search screen is settled before it
        // is torn down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        screen.recreate();
        Steps.idle();
        assertEquals(hint, ((EditText) screen.get().findViewById(R.id.global_add_search_input_text)).getHint());
    }

    @Test
    public void saveScreenRecreatedByTheSystemKeepsItsItem() throws Exception {
        publishAsOtherUser("Product", "Espresso maker");
        Intent scanned = new Intent("com.springpartners.qualatec.INTENT_ACTION_ADD");
        // A services entry sends the overlay straight to the save screen for the matching
        // published item, skipping the tray.
        scanned.putExtra("services", new String[] {"sbr:Espresso maker"});
        ActivityController<AddActivity> screen = Robolectric.buildActivity(AddActivity.class, scanned).setup();
        Steps.await(() -> screen.get().findViewById(R.id.global_add_save_block_title) != null);

        screen.recreate();
        Steps.idle();
        // The title still naming the item after recreation shows the save screen kept its item
        // instead of returning to the tray.
        assertEquals("Espresso maker", ((TextView) screen.get().findViewById(R.id.global_add_save_block_title)).getText().toString());
    }

    @Test
    public void searchLeftAtOnceReturnsToTheTray() throws Exception {
        Activity add = openAdd();
        clickable(add.getWindow().getDecorView(), ContentType.SUGGESTION.getDisplayName().toLowerCase()).performClick();
        Steps.await(() -> add.findViewById(R.id.global_add_search_input_text) != null);
        // Back is pressed with no query typed; the one-second idle lets the screen change finish
        // before the tray title is checked.
        add.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(AppHost.visibleTexts(add).contains(addTo(add)));
    }

    @Test
    public void searchResultIsSavedIntoNotebook() throws Exception {
        publishAsOtherUser("Movie", "Alien");
        Activity add = searchFor(ContentType.SUGGESTION.getDisplayName().toLowerCase(), "alien");
        ListView results = (ListView) add.findViewById(R.id.global_add_search_list);
        // Waits for the rows to arrive with at least three; the exact count follows, so an extra
        // match fails the test rather than hanging it.
        Steps.await(() -> results.getAdapter().getCount() >= 3);
        // header, the one result, the "manually create" footer
        assertEquals(3, results.getAdapter().getCount());
        // getView builds a fresh row for position 1 and clicks it, so this relies on the row view
        // carrying its own click listener rather than the list's item click.
        results.getAdapter().getView(1, null, results).performClick();
        // Both texts must be visible: the item's name on the save screen and the add-to title
        // showing the target notebook was kept.
        Steps.await(() -> AppHost.visibleTexts(add).contains("Alien") && AppHost.visibleTexts(add).contains(addTo(add)));
        add.findViewById(R.id.global_add_save_springit_button).performClick();
        Steps.await(add::isFinishing);
        Block onServer = assertAddedToNotebook(add);
        assertEquals("Alien", onServer.name);
        assertTrue(ContentType.SUGGESTION.isSameType(onServer.type));
    }

    @Test
    public void manualCreateTakesTheTypedTitle() throws Exception {
        Activity add = searchFor(ContentType.SUGGESTION.getDisplayName().toLowerCase(), "Solaris");
        ListView results = (ListView) add.findViewById(R.id.global_add_search_list);
        // Two rows alone could be seen before the lookup ends, so the wait also needs the progress
        // indicator gone.
        Steps.await(() -> results.getAdapter().getCount() == 2
                && add.findViewById(R.id.global_add_search_progress).getVisibility() == View.GONE);
        // nothing found: the list holds its header and the "manually create" footer
        assertEquals(2, results.getAdapter().getCount());
        // With no matches, the footer sits at position 1 right after the header.
        View footer = results.getAdapter().getView(1, null, results);
        assertEquals(add.getString(R.string.title_manually_create), ((TextView) footer.findViewById(R.id.global_add_search_bottom_item_text)).getText());
        // Clicking the footer creates the item from the typed query and finishes at once, with no
        // save screen.
        footer.performClick();
        Steps.await(add::isFinishing);
        Block onServer = assertAddedToNotebook(add);
        assertEquals("Solaris", onServer.name);
        assertTrue(ContentType.SUGGESTION.isSameType(onServer.type));
    }

    @Test
    public void scannedBarcodeResultIsSaved() throws Exception {
        publishAsOtherUser("Product", "Espresso maker");
        // on a device with a camera the tray offers a scan, which hands over to the scanner app
        QualatecApplication.hasCamera = true;
        Activity tray = openAdd();
        clickable(tray.getWindow().getDecorView(), tray.getString(R.string.title_scan).toLowerCase()).performClick();
        // Only the started intent's action is checked; no scanner runs here, and the tray just
        // finishes.
        assertEquals("com.qualatec.zxing.client.android.spring.SCAN",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        Steps.await(tray::isFinishing);
        // the scanner app hands its services back to the overlay
        Intent scanned = new Intent("com.springpartners.qualatec.INTENT_ACTION_ADD");
        scanned.putExtra("workbook", notebook.uuid);
        scanned.putExtra("services", new String[] {"sbr:Espresso maker"});
        Activity add = AppHost.launch(scanned);
        assertTrue(AppHost.visibleTexts(add).contains("Espresso maker"));
        add.findViewById(R.id.global_add_save_springit_button).performClick();
        Steps.await(add::isFinishing);
        assertEquals("Espresso maker", assertAddedToNotebook(add).name);
    }

    @Test
    public void unknownBarcodeShowsNotFound() throws Exception {
        Intent scanned = new Intent("com.springpartners.qualatec.INTENT_ACTION_ADD");
        // No published item matches this service, so the overlay shows the not-found toast and
        // builds no save screen.
        scanned.putExtra("services", new String[] {"upc:0000000000"});
        Activity add = AppHost.launch(scanned);
        assertEquals(add.getString(R.string.error_item_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(add.findViewById(R.id.global_add_save_springit_button));
    }

    @Test
    public void linkIsSavedAsBookmarkOfItsAddress() throws Exception {
        // The Link label comes from the application's strings, not a ContentType, and the query is
        // a web address rather than a title.
        Activity add = searchFor(app.getString(R.string.title_link).toLowerCase(), "http://example.com/pasta");
        // the one look-up result, the page's link, opens for saving
        Steps.await(() -> add.findViewById(R.id.global_add_save_springit_button) != null);
        assertTrue(AppHost.visibleTexts(add).contains("http://example.com/pasta"));
        add.findViewById(R.id.global_add_save_springit_button).performClick();
        Steps.await(add::isFinishing);
        Block onServer = assertAddedToNotebook(add);
        Block local = DataProvider.getDbHelper().findByUuid(onServer.uuid);
        // Both copies must agree: stored as a bookmark whose name and url property are both the
        // typed address.
        for (Block item : new Block[] {local, onServer}) {
            assertTrue(ContentType.BOOKMARK.isSameType(item.type));
            assertEquals("http://example.com/pasta", item.name);
            assertEquals("http://example.com/pasta", item.getStringOrEmpty("url"));
        }
    }
}
