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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.qualatec.AppHost;
import com.qualatec.AppRunner;
import com.qualatec.QualatecApplication;
import com.qualatec.R;
import com.qualatec.ServerRule;
import com.qualatec.async.SyncListener;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 12: the quick-add overlay (tray, search, save, barcode result) against the server stand-in. */
@RunWith(AppRunner.class)
public class AddItemTest {
    @Rule public ServerRule server = new ServerRule();

    QualatecApplication app;
    Block notebook;

    @Before
    public void signUp() throws Exception {
        app = signUpAndSync("ann@example.com");
        notebook = createNotebook("Trips");
    }

    // ---- helpers shared by the tests of this package

    /** Signs up as the sign-up screen does (AccountCreateTask), then runs the first sync. */
    static QualatecApplication signUpAndSync(String email) throws Exception {
        QualatecApplication app = (QualatecApplication) RuntimeEnvironment.getApplication();
        app.login(email, "secret1");
        app.reset();
        sync(app);
        return app;
    }

    /** A notebook as NotebookCreatorActivity.saveNotebook stores it. */
    static Block createNotebook(String name) {
        QualatecApplication app = (QualatecApplication) RuntimeEnvironment.getApplication();
        Transaction t = DataProvider.getDbHelper().createAdapter();
        Block nb = t.createItem(ContentType.SYNC);
        t.setProperty(nb, "name", name);
        t.moveToFront(app.getUserBlock(), "workbooks", nb.uuid);
        t.flushChanges();
        return nb;
    }

    static void sync(QualatecApplication app) throws Exception {
        final Exception[] error = new Exception[1];
        final boolean[] done = new boolean[1];
        app.startSync(new SyncListener() {
            public void onSuccess() {
                done[0] = true;
            }

            public void onFailure(Exception e) {
                error[0] = e;
                done[0] = true;
            }
        });
        for (int i = 0; i < 300 && !done[0]; i++) {
            settle(50);
        }
        assertTrue("sync ended", done[0]);
        assertNull(error[0]);
    }

    /** Runs the main looper and lets background threads work for about ms milliseconds. */
    static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Polls until the activity has set a result or finished, for at most ms milliseconds. */
    static void awaitFinish(Activity activity, long ms) throws InterruptedException {
        for (long t = 0; t < ms && !activity.isFinishing(); t += 100) {
            settle(100);
        }
    }

    /** The clickable view that shows the given text. */
    static View clickable(View root, String text) {
        View found = find(root, text);
        while (found != null && !found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        assertNotNull("a clickable view showing " + text, found);
        return found;
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Another user of the server publishes an item (plain HTTP, as another device would). */
    static void publishAsOtherUser(String type, String name) throws Exception {
        String token = new JSONObject(post("/users", null, "{\"email\":\"bob@example.com\",\"password\":\"pw\"}"))
                .getString("token").replaceAll("/UUID\\((.*)\\)/", "$1");
        post("/users/me/blocks", token, "{\"type\":\"/Type(" + type + ")/\",\"name\":\"" + name
                + "\",\"properties\":{\"/meta/published\":true}}");
    }

    static String post(String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8642" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (token != null) {
            c.setRequestProperty("X-Spring-Token", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    Activity openAdd() throws Exception {
        Intent intent = new Intent("com.springpartners.qualatec.INTENT_ACTION_ADD");
        intent.putExtra("workbook", notebook.uuid);
        return AppHost.launch(intent);
    }

    /** The item the overlay returned (result 12) is stored in the notebook and, after a sync, on the server. */
    Block assertAddedToNotebook(Activity add) throws Exception {
        assertEquals(12, shadowOf(add).getResultCode());
        String uuid = shadowOf(add).getResultIntent().getStringExtra("uuid");
        assertEquals(notebook.uuid, shadowOf(add).getResultIntent().getStringExtra("workbook"));
        Block item = DataProvider.getDbHelper().findByUuid(uuid);
        assertTrue(item.getRawList("workbooks").contains(notebook.uuid));
        sync(app);
        Block onServer = app.getDataManager().getOwnedBlockByUuid2(uuid);
        assertTrue(onServer.getRawList("workbooks").contains(notebook.uuid));
        return onServer;
    }

    static String addTo(Activity add) {
        return add.getString(R.string.title_add_to) + " 'Trips'";
    }

    Activity searchFor(String typeLabel, String text) throws Exception {
        Activity add = openAdd();
        assertTrue(AppHost.visibleTexts(add).contains(addTo(add)));
        clickable(add.getWindow().getDecorView(), typeLabel).performClick();
        settle(600);
        EditText input = (EditText) add.findViewById(R.id.global_add_search_input_text);
        input.setText(text);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        return add;
    }

    // ---- tests

    @Test
    public void noteFromTrayIsStoredInChosenNotebookAndSynced() throws Exception {
        Activity add = AppHost.launch(new Intent("com.springpartners.qualatec.INTENT_ACTION_ADD"));
        clickable(add.getWindow().getDecorView(), add.getString(R.string.title_leave_unfiled)).performClick();
        settle(500);
        ListView notebooks = (ListView) add.findViewById(R.id.notebook_selector_list);
        assertTrue(AppHost.visibleTexts(add).contains("Trips"));
        notebooks.performItemClick(null, 0, 0);
        settle(500);
        assertTrue(AppHost.visibleTexts(add).contains(addTo(add)));
        clickable(add.getWindow().getDecorView(), ContentType.DATE_CONTEXT.getDisplayName().toLowerCase()).performClick();
        awaitFinish(add, 2000);
        Block onServer = assertAddedToNotebook(add);
        assertTrue(ContentType.DATE_CONTEXT.isSameType(onServer.type));
    }

    @Test
    public void searchResultIsSavedIntoNotebook() throws Exception {
        publishAsOtherUser("Movie", "Alien");
        Activity add = searchFor(ContentType.SUGGESTION.getDisplayName().toLowerCase(), "alien");
        ListView results = (ListView) add.findViewById(R.id.global_add_search_list);
        for (int i = 0; i < 40 && results.getAdapter().getCount() < 3; i++) {
            settle(100);
        }
        // header, the one result, the "manually create" footer
        assertEquals(3, results.getAdapter().getCount());
        results.getAdapter().getView(1, null, results).performClick();
        settle(500);
        List<String> texts = AppHost.visibleTexts(add);
        assertTrue(texts.toString(), texts.contains("Alien") && texts.contains(addTo(add)));
        add.findViewById(R.id.global_add_save_springit_button).performClick();
        awaitFinish(add, 5000);
        Block onServer = assertAddedToNotebook(add);
        assertEquals("Alien", onServer.name);
        assertTrue(ContentType.SUGGESTION.isSameType(onServer.type));
    }

    @Test
    public void manualCreateTakesTheTypedTitle() throws Exception {
        Activity add = searchFor(ContentType.SUGGESTION.getDisplayName().toLowerCase(), "Solaris");
        settle(1500);
        ListView results = (ListView) add.findViewById(R.id.global_add_search_list);
        // nothing found: the list holds its header and the "manually create" footer
        assertEquals(2, results.getAdapter().getCount());
        View footer = results.getAdapter().getView(1, null, results);
        assertEquals(add.getString(R.string.title_manually_create), ((TextView) footer.findViewById(R.id.global_add_search_bottom_item_text)).getText());
        footer.performClick();
        awaitFinish(add, 2000);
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
        assertEquals("com.qualatec.zxing.client.android.spring.SCAN",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        awaitFinish(tray, 1000);
        assertTrue(tray.isFinishing());
        // the scanner app hands its services back to the overlay
        Intent scanned = new Intent("com.springpartners.qualatec.INTENT_ACTION_ADD");
        scanned.putExtra("workbook", notebook.uuid);
        scanned.putExtra("services", new String[] {"sbr:Espresso maker"});
        Activity add = AppHost.launch(scanned);
        assertTrue(AppHost.visibleTexts(add).contains("Espresso maker"));
        add.findViewById(R.id.global_add_save_springit_button).performClick();
        awaitFinish(add, 5000);
        assertEquals("Espresso maker", assertAddedToNotebook(add).name);
    }

    @Test
    public void unknownBarcodeShowsNotFound() throws Exception {
        Intent scanned = new Intent("com.springpartners.qualatec.INTENT_ACTION_ADD");
        scanned.putExtra("services", new String[] {"upc:0000000000"});
        Activity add = AppHost.launch(scanned);
        assertEquals(add.getString(R.string.error_item_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(add.findViewById(R.id.global_add_save_springit_button));
    }

    @Test
    public void linkIsSavedAsBookmarkOfItsAddress() throws Exception {
        Activity add = searchFor(app.getString(R.string.title_link).toLowerCase(), "http://example.com/pasta");
        // the one look-up result, the page's link, opens for saving
        for (long t = System.currentTimeMillis(); add.findViewById(R.id.global_add_save_springit_button) == null
                && System.currentTimeMillis() - t < 60000;) {
            settle(100);
        }
        assertTrue(AppHost.visibleTexts(add).contains("http://example.com/pasta"));
        add.findViewById(R.id.global_add_save_springit_button).performClick();
        awaitFinish(add, 60000);
        Block onServer = assertAddedToNotebook(add);
        Block local = DataProvider.getDbHelper().findByUuid(onServer.uuid);
        for (Block item : new Block[] {local, onServer}) {
            assertTrue(ContentType.BOOKMARK.isSameType(item.type));
            assertEquals("http://example.com/pasta", item.name);
            assertEquals("http://example.com/pasta", item.getStringOrEmpty("url"));
        }
    }
}
