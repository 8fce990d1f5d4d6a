package com.qualatec.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import com.qualatec.AppHost;
import com.qualatec.AppRunner;
import com.qualatec.QualatecApplication;
import com.qualatec.R;
import com.qualatec.ServerRule;
import com.qualatec.activities.ExploreBlockActivity;
import com.qualatec.activities.ExploreHomeActivity;
import com.qualatec.activities.ExploreNotebookActivity;
import com.qualatec.activities.ExploreUserActivity;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.async.SyncListener;
import com.qualatec.async.SyncTask;
import com.qualatec.util.QualatecNavigator;
import com.qualatec.views.SpringListView;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 19: explore another user's public notebook and profile, follow them, open deep links. Ann
 * (made through the server's API) owns a public notebook "Recipes" with the item "Pancakes" and a
 * private notebook; Bob signs up through the app.
 */
@RunWith(AppRunner.class)
public class ExploreTest {
    @Rule public ServerRule server = new ServerRule();
    QualatecApplication app;
    String annToken, publicNotebook, privateNotebook;

    static String call(String method, String path, String token, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8642" + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("X-Spring-Token", token);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String id() {
        return "aa3" + UUID.randomUUID().toString().substring(3);
    }

    static String set(String id, String property, String json) {
        return ",{\"cmd\":\"set\",\"this\":\"/UUID(" + id + ")/\",\"property\":\"" + property + "\",\"value\":" + json + "}";
    }

    static String create(String id, String type) {
        return "{\"cmd\":\"create\",\"type\":\"/Type(" + type + ")/\",\"this\":\"/UUID(" + id + ")/\"}";
    }

    @Before
    public void setUp() throws Exception {
        annToken = call("POST", "/users", null, "{\"email\":\"ann@example.com\",\"password\":\"pw\"}")
                .replaceAll(".*\"token\":\"/UUID\\(([^)]*)\\)/\".*", "$1");
        publicNotebook = id();
        privateNotebook = id();
        String item = id();
        call("POST", "/users/me/commands", annToken, "[" + create(publicNotebook, "Workbook")
                + set(publicNotebook, "name", "\"Recipes\"") + set(publicNotebook, "/meta/published", "true")
                + "," + create(privateNotebook, "Workbook") + set(privateNotebook, "name", "\"Diary\"")
                + "," + create(item, "Note") + set(item, "name", "\"Pancakes\"") + set(item, "text", "\"Mix and fry\"")
                + set(item, "workbooks", "[\"/UUID(" + publicNotebook + ")/\"]") + "]");

        // Bob signs up as the sign-up screen's task does, then the login sync runs
        app = (QualatecApplication) RuntimeEnvironment.getApplication();
        app.login("bob@example.com", "secret1");
        app.reset();
        new SyncTask(app, (SyncListener) null).run();
    }

    String asBob(String path) throws Exception {
        return call("GET", path, app.getPreferences().getString("token", null), null);
    }

    /** Runs the main looper until the condition holds (background tasks post back to it). */
    static void await(BooleanSupplier condition) throws Exception {
        boolean met = condition.getAsBoolean();
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end && !met;) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    /** Waits for the next activity the app starts. */
    Intent nextStarted() throws Exception {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    Activity openProfile(String userName) throws Exception {
        Activity profile = AppHost.launch(new Intent(app, ExploreUserActivity.class).putExtra("userName", userName));
        await(() -> text(profile, R.id.explore_user_name).equals(userName)
                && !text(profile, R.id.explore_user_notebooks_button_text).isEmpty());
        return profile;
    }

    @Test
    public void followingAUserFromTheProfileReachesTheServer() throws Exception {
        Activity profile = openProfile("ann");
        assertEquals("1", text(profile, R.id.explore_user_notebooks_button_text));
        assertEquals("1", text(profile, R.id.explore_user_items_button_text));
        View follow = profile.findViewById(R.id.explore_user_follow_all_button);
        await(() -> follow.getVisibility() == View.VISIBLE);
        assertEquals(profile.getString(R.string.explore_user_follow_all_button), text(profile, R.id.button_text));

        follow.performClick();
        await(() -> follow.isEnabled());
        assertEquals(profile.getString(R.string.explore_user_following_all_button), text(profile, R.id.button_text));
        assertTrue(asBob("/users/me/following/users").contains("\"username\":\"ann\""));

        // Ann's followers list now shows Bob
        profile.findViewById(R.id.explore_user_followers_text).performClick();
        Activity followers = AppHost.launch(nextStarted());
        await(() -> AppHost.visibleTexts(followers).contains("bob"));
    }

    @Test
    public void ownProfileOffersNoFollowButton() throws Exception {
        Activity profile = openProfile("bob");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(profile.findViewById(R.id.explore_user_follow_all_button).isShown());
    }

    @Test
    public void linkToAPublicNotebookOpensItToFollowAndToOpenItsItems() throws Exception {
        QualatecActivity start = (QualatecActivity) openProfile("ann");
        QualatecNavigator.handleUri(start, Uri.parse("http://127.0.0.1:8642/ann/" + publicNotebook));
        Activity notebook = AppHost.launch(nextStarted());
        assertEquals(ExploreNotebookActivity.class, notebook.getClass());
        assertTrue(AppHost.visibleTexts(notebook).contains("Recipes"));

        View follow = notebook.findViewById(R.id.explore_notebook_follow_button);
        follow.performClick();
        await(() -> notebook.getString(R.string.explore_notebook_following_button).equals(text(notebook, R.id.button_text)));
        assertTrue(asBob("/users/me/following/notebooks").contains(publicNotebook));
        follow.performClick();
        await(() -> notebook.getString(R.string.explore_notebook_follow_button).equals(text(notebook, R.id.button_text)));
        assertFalse(asBob("/users/me/following/notebooks").contains(publicNotebook));

        SpringListView items = (SpringListView) notebook.findViewById(R.id.explore_notebook_block_list);
        await(() -> items.getAdapter().getCount() == 1);
        items.getAdapter().getView(0, null, items.getGridView()).performClick();
        Activity item = AppHost.launch(nextStarted());
        assertEquals(ExploreBlockActivity.class, item.getClass());
        assertTrue(AppHost.visibleTexts(item).contains("Pancakes"));
    }

    @Test
    public void linkToAnotherUsersPrivateNotebookFallsBackToExploreHome() throws Exception {
        QualatecActivity start = (QualatecActivity) openProfile("ann");
        QualatecNavigator.handleUri(start, Uri.parse("http://127.0.0.1:8642/ann/" + privateNotebook));
        Intent next = nextStarted();
        assertNull(next.getExtras());
        assertEquals(ExploreHomeActivity.class, AppHost.launch(next).getClass());
    }

    /** Ann tags "Recipes"; her untagged public notebook "Camping" holds "Tent" and the tagged "Waffles". */
    Activity openTaggedRecipes() throws Exception {
        String camping = id(), tent = id(), waffles = id();
        call("POST", "/users/me/commands", annToken, "[" + create(camping, "Workbook") + set(camping, "name", "\"Camping\"")
                + set(camping, "/meta/published", "true") + set(publicNotebook, "tags", "[\"breakfast\",\"sweet\"]")
                + "," + create(tent, "Note") + set(tent, "name", "\"Tent\"") + set(tent, "workbooks", "[\"/UUID(" + camping + ")/\"]")
                + "," + create(waffles, "Note") + set(waffles, "name", "\"Waffles\"") + set(waffles, "tags", "[\"breakfast\"]")
                + set(waffles, "workbooks", "[\"/UUID(" + camping + ")/\"]") + "]");
        QualatecNavigator.handleUri((QualatecActivity) openProfile("ann"), Uri.parse("http://127.0.0.1:8642/ann/" + publicNotebook));
        return AppHost.launch(nextStarted());
    }

    @Test
    public void notebookSubtitleNamesItsOwnerAndTags() throws Exception {
        Activity notebook = openTaggedRecipes();
        assertEquals("by ann • breakfast, sweet", text(notebook, R.id.explore_notebook_subtitle));
    }

    @Test
    public void tagPageListsOnlyItemsWithTheTag() throws Exception {
        TextView subtitle = (TextView) openTaggedRecipes().findViewById(R.id.explore_notebook_subtitle);
        Spanned spans = (Spanned) subtitle.getText();
        for (ClickableSpan span : spans.getSpans(0, spans.length(), ClickableSpan.class)) {
            if (spans.subSequence(spans.getSpanStart(span), spans.getSpanEnd(span)).toString().equals("breakfast")) {
                span.onClick(subtitle);
            }
        }
        Activity tagPage = AppHost.launch(nextStarted());
        await(() -> AppHost.visibleTexts(tagPage).contains("Waffles"));
        assertTrue(AppHost.visibleTexts(tagPage).contains("Pancakes"));
        assertFalse(AppHost.visibleTexts(tagPage).contains("Tent"));
    }
}
