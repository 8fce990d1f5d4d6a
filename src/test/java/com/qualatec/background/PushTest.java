/*
 * Drives the app's push receiver end to end under Robolectric. Each test signs a user up and
 * arranges data on the test server, then broadcasts a push intent through push and polls with
 * Steps.await until the expected effect shows. titles reads only the notifications already posted
 * at the moment it is called, so every check against it has to be retried or preceded by idling.
 */
package com.qualatec.background;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import com.qualatec.AppRunner;
import com.qualatec.QualatecApplication;
import com.qualatec.ServerRule;
import com.qualatec.Steps;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlarmManager;

/** A push message starts a sync, then shows what it names. */
@RunWith(AppRunner.class)
public class PushTest {
    @Rule public ServerRule server = new ServerRule();

    /** The push service delivers a message (it holds the SEND permission the receiver requires). */
    static void push(QualatecApplication app, Intent message) {
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        // Action, category and package are all set, so the broadcast reaches only this app's
        // receiver; setAction, addCategory and setPackage change the caller's intent and return
        // it, so the extras the caller put on it travel along.
        app.sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory("com.qualatec")
                .setPackage("com.qualatec"));
    }

    static List<String> titles(Context app) {
        List<String> titles = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            // String.valueOf turns a missing title into the text "null" instead of failing, so a
            // notification without a title simply never matches.
            titles.add(String.valueOf(shadowOf(n).getContentTitle()));
        }
        return titles;
    }

    @Test
    public void blockSentToPhoneIsSyncedAndNotified() throws Exception {
        QualatecApplication app = Steps.signUp("ann@example.com");
        String token = Steps.token("ann@example.com");
        String sent = UUID.randomUUID().toString();
        // The item is created on the server, not in the app, so the sync started by the push is
        // the only way it can reach the phone; the second command names it Eggs, the title awaited
        // below.
        Steps.call("POST", "/users/me/commands", token, "[{\"cmd\":\"create\",\"this\":\"/UUID(" + sent
                + ")/\",\"type\":\"/UUID(" + ContentType.NOTE.uuid + ")/\"},{\"cmd\":\"set\",\"this\":\"/UUID("
                + sent + ")/\",\"property\":\"name\",\"value\":\"Eggs\"}]");

        push(app, new Intent().putExtra("_type_", "block2phone").putExtra("uuid", sent));
        Steps.await(() -> titles(app).contains("Eggs"));
    }

    @Test
    public void reminderMessageFiresTheReminderAgain() throws Exception {
        QualatecApplication app = Steps.signUp("ann@example.com");
        ReminderTest.registerDevice(app);
        Block reminder = ReminderTest.remind("Call Bob");

        // The reminder's uuid goes in the ru extra; the app is expected to set its alarm again for
        // now, which the wait below detects.
        push(app, new Intent().putExtra("nt", "rm").putExtra("ru", reminder.uuid));
        Steps.await(() -> {
            ShadowAlarmManager.ScheduledAlarm alarm = ReminderTest.reminderAlarm(app);
            // An alarm due within one second of now counts as fired again; the reminder's own
            // alarm from remind is set for tomorrow at 10:00, so that alarm alone cannot pass this
            // check.
            return alarm != null && alarm.triggerAtTime < System.currentTimeMillis() + 1000;
        });
        // Sending the pending intent by hand stands in for the system; idle then lets the receiver
        // post the notification before the title is checked.
        ReminderTest.reminderAlarm(app).operation.send();
        Steps.idle();
        assertTrue(titles(app).contains("Call Bob"));
    }
}
