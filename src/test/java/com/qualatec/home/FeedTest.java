/*
 * Tests the notifications feed against the test server. Other users follow and message the
 * signed-up user through the server's API. openFeed then goes from the home screen's notification
 * button to the feed activity and returns its list. Each test waits until the list reaches a count
 * and then asserts that count exactly, so entries loaded twice show up as a higher count.
 */
package com.qualatec.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import com.qualatec.AppHost;
import com.qualatec.AppRunner;
import com.qualatec.QualatecApplication;
import com.qualatec.R;
import com.qualatec.ServerRule;
import com.qualatec.Steps;
import com.qualatec.activities.FeedActivity;
import com.qualatec.activities.HomeActivity;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The notifications feed lists the user's alerts, each once, a page at a time. */
@RunWith(AppRunner.class)
public class FeedTest {
    @Rule public ServerRule server = new ServerRule();

    /** Opens the feed as a person does: home's notification button. */
    static ListView openFeed(QualatecApplication app) throws Exception {
        Activity home = AppHost.launch(new Intent(app, HomeActivity.class));
        home.findViewById(R.id.notification_button).performClick();
        // The click only records the started activity; launching it here creates the feed screen.
        Activity feed = AppHost.launch(shadowOf(app).getNextStartedActivity());
        assertEquals(FeedActivity.class, feed.getClass());
        return feed.findViewById(R.id.list);
    }

    /** Another user messages ann through the server; each message is an alert for her. */
    static void message(JSONObject from, String text) throws Exception {
        // Posts to the recipient's feed path with the sender's token, which is unwrapped first.
        Steps.call("POST", "/users/ann@example.com/feed", Steps.unwrap(from.getString("token")), new JSONObject().put("message", text).toString());
    }

    @Test
    public void feedListsEachAlertOnce() throws Exception {
        QualatecApplication app = Steps.signUp("ann@example.com");
        for (String email : new String[] {"bob@example.com", "cy@example.com"}) {
            JSONObject other = Steps.otherUser(email);
            // Each of the two users follows and then messages, and the test expects four alerts in
            // all.
            Steps.call("POST", "/users/me/following/users", Steps.unwrap(other.getString("token")), "{\"user\":\"ann@example.com\"}");
            message(other, "Hello from " + email);
        }

        ListView feed = openFeed(app);
        Steps.await(() -> feed.getCount() >= 4);
        // Asserting exactly four after waiting for at least four catches an alert listed twice.
        assertEquals(4, feed.getCount());
        // The spinner goes with the first page, also when its answer came before the list asked.
        assertEquals(View.GONE, ((View) feed.getParent()).findViewById(R.id.progress_container).getVisibility());
    }

    @Test
    public void scrollingToTheBottomBringsTheNextPageOnce() throws Exception {
        QualatecApplication app = Steps.signUp("ann@example.com");
        JSONObject bob = Steps.otherUser("bob@example.com");
        // Twenty-five messages are more than one page; the first page holds 20, as the count below
        // shows.
        for (int i = 1; i <= 25; i++) message(bob, "Note " + i);

        ListView feed = openFeed(app);
        Steps.await(() -> feed.getCount() >= 20);
        assertEquals(20, feed.getCount());
        // Selecting the last row scrolls to the bottom, which asks for the next page; the exact
        // count of 25 afterwards shows that page was added once.
        feed.setSelection(feed.getCount() - 1);
        Steps.await(() -> feed.getCount() >= 25);
        assertEquals(25, feed.getCount());
    }
}
