/*
 * Checks that the incoming-message screen, launched with the follow-user action and a username
 * extra, closes at once and makes the signed-up user follow that user at the server, which the
 * test confirms by polling the following list.
 */
package com.qualatec.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.qualatec.AppHost;
import com.qualatec.AppRunner;
import com.qualatec.QualatecApplication;
import com.qualatec.ServerRule;
import com.qualatec.Steps;
import com.qualatec.activities.IncomingMessageInterstitial;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The incoming-message interstitial acts on a push message's action. */
@RunWith(AppRunner.class)
public class MessagesTest {
    @Rule public ServerRule server = new ServerRule();

    @Test
    public void followUserActionFollowsTheUserAtTheServer() throws Exception {
        QualatecApplication app = Steps.signUp("ann@example.com");
        Steps.otherUser("bob@example.com");

        Activity screen = AppHost.launch(new Intent("com.springpartners.qualatec.FOLLOW_USER")
                .setClass(app, IncomingMessageInterstitial.class).putExtra("username", "bob"));
        // The screen finishes during launch; the follow reaches the server later, hence the wait
        // below.
        assertTrue(screen.isFinishing());
        String token = app.getStringPreference("token");
        Steps.await(() -> {
            try {
                // The lambda may not throw checked exceptions, so a failed call is rethrown as an
                // AssertionError, which ends the test.
                return new JSONArray(Steps.call("GET", "/users/me/following/users", token, null)).length() > 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        JSONObject followed = new JSONArray(Steps.call("GET", "/users/me/following/users", token, null)).getJSONObject(0);
        assertEquals("bob", followed.getString("username"));
    }
}
