/*
 * Tests public exploring between two accounts on the test server. setUp builds one account's
 * notebooks and item through the server's command API, using the create and set string builders,
 * then signs the second user up through the app. Each test opens a profile, a notebook or a link
 * with AppHost, waits for the asynchronous loads with Steps.await, and acts on views. Follows are
 * then confirmed on the server with the app user's own credentials through asBob. row, text and
 * drawn look at the live view tree, so each returns only what is on screen at the moment it is
 * called.
 */
package com.qualatec.explore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import com.qualatec.AppHost;
import com.qualatec.AppRunner;
import com.qualatec.QualatecApplication;
import com.qualatec.R;
import com.qualatec.ServerRule;
import com.qualatec.Steps;
import com.qualatec.activities.ExploreBlockActivity;
import com.qualatec.activities.ExploreHomeActivity;
import com.qualatec.activities.ExploreNotebookActivity;
import com.qualatec.activities.ExploreUserActivity;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.util.QualatecNavigator;
import com.qualatec.views.SpringListView;
import java.time.Duration;
import java.util.UUID;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Explore another user's public notebook and profile, follow them, open deep links. Ann
 * (made through the server's API) owns a public notebook "Recipes" with the item "Pancakes" and a
 * private notebook; Bob signs up through the app.
 */
@RunWith(AppRunner.class)
public class ExploreTest {
    @Rule public ServerRule server = new ServerRule();
    QualatecApplication app;
    String annToken, publicNotebook, privateNotebook;

    static String id() {
        // Builds a UUID-shaped string whose first three characters are replaced by a fixed prefix;
        // the rest comes from a new random UUID, so each call gives a different id.
        return "aa3" + UUID.randomUUID().toString().substring(3);
    }

    static String set(String id, String property, String json) {
        // Begins with a comma so it can follow a create or another set inside the command array.
        // The value is inserted as raw JSON, so strings need their own quotes, as in
        // "\"Recipes\"", while true and arrays go in bare.
        return ",{\"cmd\":\"set\",\"this\":\"/UUID(" + id + ")/\",\"property\":\"" + property + "\",\"value\":" + json + "}";
    }

    static String create(String id, String type) {
        // Has no leading comma, so each create after the first needs an explicit "," from the
        // caller, as setUp adds.
        return "{\"cmd\":\"create\",\"type\":\"/Type(" + type + ")/\",\"this\":\"/UUID(" + id + ")/\"}";
    }

    @Before
    public void setUp() throws Exception {
        annToken = Steps.unwrap(Steps.otherUser("ann@example.com").getString("token"));
        publicNotebook = id();
        privateNotebook = id();
        String item = id();
        // One batch: the public notebook is named and published through /meta/published, the
        // private one is only named, and the item gets a name and a text and is filed in the
        // public notebook through its workbooks list.
        Steps.call("POST", "/users/me/commands", annToken, "[" + create(publicNotebook, "Workbook")
                + set(publicNotebook, "name", "\"Recipes\"") + set(publicNotebook, "/meta/published", "true")
                + "," + create(privateNotebook, "Workbook") + set(privateNotebook, "name", "\"Diary\"")
                + "," + create(item, "Note") + set(item, "name", "\"Pancakes\"") + set(item, "text", "\"Mix and fry\"")
                + set(item, "workbooks", "[\"/UUID(" + publicNotebook + ")/\"]") + "]");

        // Bob signs up as the sign-up screen's task does, then the login sync runs
        app = Steps.signUp("bob@example.com");
    }

    String asBob(String path) throws Exception {
        // Calls with the signed-up app user's own credentials, so the following lists returned are
        // that user's.
        return Steps.callAsMe("GET", path, null);
    }

    static String text(Activity activity, int id) {
        // Casts the view with that id to TextView; if no such view is in the activity, the call
        // throws instead of returning empty text.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    Activity openProfile(String userName) throws Exception {
        // The profile is chosen only by the userName extra.
        Activity profile = AppHost.launch(new Intent(app, ExploreUserActivity.class).putExtra("userName", userName));
        // Both the name and the notebook count must be filled, because they arrive from the server
        // after launch; requiring the count means the profile's lists have loaded, not just its
        // header.
        Steps.await(() -> text(profile, R.id.explore_user_name).equals(userName)
                && !text(profile, R.id.explore_user_notebooks_button_text).isEmpty());
        return profile;
    }

    @Test
    public void followingAUserFromTheProfileReachesTheServer() throws Exception {
        Activity profile = openProfile("ann");
        // One published notebook and one item; the private notebook is not counted.
        assertEquals("1", text(profile, R.id.explore_user_notebooks_button_text));
        assertEquals("1", text(profile, R.id.explore_user_items_button_text));
        View follow = profile.findViewById(R.id.explore_user_follow_all_button);
        // The follow button appears only once loading is done, so the test waits for it before
        // reading its label.
        Steps.await(() -> follow.getVisibility() == View.VISIBLE);
        assertEquals(profile.getString(R.string.explore_user_follow_all_button), text(profile, R.id.button_text));

        follow.performClick();
        // Waiting for the button to be enabled again means the follow request has finished, after
        // which the label and the server are checked.
        Steps.await(() -> follow.isEnabled());
        assertEquals(profile.getString(R.string.explore_user_following_all_button), text(profile, R.id.button_text));
        // Checks the server as well as the label: the app user's following list must contain the
        // profile's username.
        assertTrue(asBob("/users/me/following/users").contains("\"username\":\"ann\""));

        // Ann's followers list now shows Bob
        profile.findViewById(R.id.explore_user_followers_text).performClick();
        // The click only starts the followers screen; nextStarted hands over that intent so it can
        // be launched here.
        Activity followers = AppHost.launch(Steps.nextStarted());
        Steps.await(() -> AppHost.visibleTexts(followers).contains("bob"));
    }

    @Test
    public void followOnANotebookRowOfTheProfileReachesTheServer() throws Exception {
        Activity profile = openProfile("ann");
        View[] follow = new View[1];
        // The one-element array lets the lambda keep the row it found; the row is searched again
        // on every poll because the list binds its children as data arrives.
        Steps.await(() -> (follow[0] = row(profile, "Recipes")) != null && follow[0].getVisibility() == View.VISIBLE);
        assertTrue(AppHost.visibleTexts(profile).contains(profile.getString(R.string.explore_notebook_follow_button)));

        follow[0].performClick();
        String unfollow = profile.getString(R.string.explore_notebook_unfollow_button);
        // Polls the same row's button text until it reads unfollow, the sign that the follow went
        // through.
        Steps.await(() -> unfollow.equals(((TextView) follow[0].findViewById(R.id.button_text)).getText().toString()));
        assertTrue(asBob("/users/me/following/notebooks").contains(publicNotebook));
    }

    /** The follow button of the shown list row that shows the title. */
    static View row(Activity activity, String title) {
        // Only the children currently attached to the list are searched, so a row scrolled off
        // screen is not found and null is returned.
        ListView list = ((SpringListView) activity.findViewById(R.id.explore_user_list_view)).getListView();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.preview_list_item_title);
            // isShown skips a row whose title view is hidden but still holds its text.
            if (text != null && text.isShown() && title.equals(text.getText().toString()))
                return row.findViewById(R.id.preview_list_item_follow_button);
        }
        return null;
    }

    @Test
    public void ownProfileOffersNoFollowButton() throws Exception {
        Activity profile = openProfile("bob");
        // Gives the main looper half a second so that a late follow button would have time to
        // appear before the assertion that it stays hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(profile.findViewById(R.id.explore_user_follow_all_button).isShown());
    }

    @Test
    public void linkToAPublicNotebookOpensItToFollowAndToOpenItsItems() throws Exception {
        QualatecActivity start = (QualatecActivity) openProfile("ann");
        // The link's path is the owner's username followed by the notebook id; handleUri starts
        // the screen for it.
        QualatecNavigator.handleUri(start, Uri.parse("http://127.0.0.1:8642/ann/" + publicNotebook));
        Activity notebook = AppHost.launch(Steps.nextStarted());
        assertEquals(ExploreNotebookActivity.class, notebook.getClass());
        assertTrue(AppHost.visibleTexts(notebook).contains("Recipes"));
        // visibleTexts finds the title in the view tree, and drawn also requires it to be drawn.
        assertTrue(drawn(notebook, "Recipes"));
        Steps.await(() -> drawn(notebook, "Pancakes"));

        View follow = notebook.findViewById(R.id.explore_notebook_follow_button);
        follow.performClick();
        // The same button toggles: the first click follows and the second unfollows, and each
        // state is confirmed on the server.
        Steps.await(() -> notebook.getString(R.string.explore_notebook_following_button).equals(text(notebook, R.id.button_text)));
        assertTrue(asBob("/users/me/following/notebooks").contains(publicNotebook));
        follow.performClick();
        Steps.await(() -> notebook.getString(R.string.explore_notebook_follow_button).equals(text(notebook, R.id.button_text)));
        assertFalse(asBob("/users/me/following/notebooks").contains(publicNotebook));

        SpringListView items = (SpringListView) notebook.findViewById(R.id.explore_notebook_block_list);
        // Pancakes is the only item in this notebook, so the adapter ends with a count of one.
        Steps.await(() -> items.getAdapter().getCount() == 1);
        // The row is built from the adapter with the grid view as parent and clicked directly, so
        // no scrolling or layout is needed.
        items.getAdapter().getView(0, null, items.getGridView()).performClick();
        Activity item = AppHost.launch(Steps.nextStarted());
        assertEquals(ExploreBlockActivity.class, item.getClass());
        assertTrue(AppHost.visibleTexts(item).contains("Pancakes"));
        assertTrue(drawn(item, "Pancakes"));
        // a note of another user shows its text as HTML in the page's web view
        WebView text = item.findViewById(R.id.note_details_webview);
        assertTrue(text.isShown());
        // The HTML last loaded into the web view holds the note's text.
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("Mix and fry"));
    }

    @Test
    public void exploreHomeDrawsThePopularItems() throws Exception {
        // the explore sections come with the app's configuration data, which loads in the background
        Steps.await(() -> app.getSyncRegistry().getWidgets("explore") != null);
        // Launched only once the explore widgets are available from the sync registry, as the wait
        // above ensures.
        Activity home = AppHost.launch(new Intent(app, ExploreHomeActivity.class));
        Steps.await(() -> drawn(home, "Pancakes"));
    }

    static boolean drawn(Activity activity, String text) {
        // Searches from the window's decor view, so everything in the activity's window is
        // covered, not only its content area.
        return Steps.drawn(activity.getWindow().getDecorView(), text);
    }

    @Test
    public void linkToAnotherUsersPrivateNotebookFallsBackToExploreHome() throws Exception {
        QualatecActivity start = (QualatecActivity) openProfile("ann");
        QualatecNavigator.handleUri(start, Uri.parse("http://127.0.0.1:8642/ann/" + privateNotebook));
        Intent next = Steps.nextStarted();
        // The fallback intent carries no extras, so nothing about the requested private notebook
        // reaches the explore home.
        assertNull(next.getExtras());
        assertEquals(ExploreHomeActivity.class, AppHost.launch(next).getClass());
    }

    /** Ann tags "Recipes"; her untagged public notebook "Camping" holds "Tent" and the tagged "Waffles". */
    Activity openTaggedRecipes() throws Exception {
        String camping = id(), tent = id(), waffles = id();
        // Tags go on the existing public notebook; Waffles is tagged breakfast, Tent has no tag,
        // and Camping itself stays untagged.
        Steps.call("POST", "/users/me/commands", annToken, "[" + create(camping, "Workbook") + set(camping, "name", "\"Camping\"")
                + set(camping, "/meta/published", "true") + set(publicNotebook, "tags", "[\"breakfast\",\"sweet\"]")
                + "," + create(tent, "Note") + set(tent, "name", "\"Tent\"") + set(tent, "workbooks", "[\"/UUID(" + camping + ")/\"]")
                + "," + create(waffles, "Note") + set(waffles, "name", "\"Waffles\"") + set(waffles, "tags", "[\"breakfast\"]")
                + set(waffles, "workbooks", "[\"/UUID(" + camping + ")/\"]") + "]");
        // Opens the tagged notebook through a link followed from the owner's profile.
        QualatecNavigator.handleUri((QualatecActivity) openProfile("ann"), Uri.parse("http://127.0.0.1:8642/ann/" + publicNotebook));
        return AppHost.launch(Steps.nextStarted());
    }

    @Test
    public void notebookSubtitleNamesItsOwnerAndTags() throws Exception {
        Activity notebook = openTaggedRecipes();
        // The subtitle joins the owner and the tags: "by", the username, a bullet, then the tags
        // separated by commas in their stored order.
        assertEquals("by ann • breakfast, sweet", text(notebook, R.id.explore_notebook_subtitle));
    }

    @Test
    public void tagPageListsOnlyItemsWithTheTag() throws Exception {
        TextView subtitle = (TextView) openTaggedRecipes().findViewById(R.id.explore_notebook_subtitle);
        Spanned spans = (Spanned) subtitle.getText();
        for (ClickableSpan span : spans.getSpans(0, spans.length(), ClickableSpan.class)) {
            // Clicks only the clickable span that covers exactly the text breakfast; the span for
            // sweet is left alone.
            if (spans.subSequence(spans.getSpanStart(span), spans.getSpanEnd(span)).toString().equals("breakfast")) {
                span.onClick(subtitle);
            }
        }
        Activity tagPage = AppHost.launch(Steps.nextStarted());
        Steps.await(() -> AppHost.visibleTexts(tagPage).contains("Waffles"));
        // Pancakes is listed through its notebook's tag, Waffles through its own tag, and Tent,
        // with neither, must be absent.
        assertTrue(AppHost.visibleTexts(tagPage).contains("Pancakes"));
        assertFalse(AppHost.visibleTexts(tagPage).contains("Tent"));
    }
}
