/*
 * Robolectric tests of the preference screen started by the PREFERENCES action. They cover the
 * auto-sync switch and its alarm, notification settings synced to the server, Facebook linking,
 * the passcode, and logging out from a notebook screen. setUp signs up a user and keeps the
 * QualatecApplication that Steps.signUp returns; the tests use it for flags, preferences and
 * system services. tap copies a finger tap on a preference row through the screen's root adapter
 * and then drains the main looper, so the click's effects are complete when it returns. Facebook
 * responses are set on the Facebook class before the screen opens, so the link flow reads them.
 */
package com.qualatec.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.widget.EditText;
import com.facebook.android.Facebook;
import com.qualatec.AppHost;
import com.qualatec.AppRunner;
import com.qualatec.QualatecApplication;
import com.qualatec.R;
import com.qualatec.ServerRule;
import com.qualatec.Steps;
import com.qualatec.activities.ManageNotificationsPreferenceActivity;
import com.qualatec.activities.MyStuffActivity;
import com.qualatec.alarms.ReminderScheduler;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen (PREFERENCES action) against the server stand-in. */
@RunWith(AppRunner.class)
public class SettingsTest {
    @Rule public ServerRule server = new ServerRule();
    /**
     * Set in setUp from Steps.signUp and used by every test for flags, preferences and services.
     */
    QualatecApplication app;

    @Before
    public void signUp() {
        // as the sign-up screen's task does, then the login sync
        app = Steps.signUp("sam@example.com");
    }

    PreferenceActivity openSettings() throws Exception {
        // The screen is started only by its action string, not by a class.
        return (PreferenceActivity) AppHost.launch(new Intent("com.springpartners.qualatec.PREFERENCES"));
    }

    /** Taps the row of the preference, as a finger on the list does. */
    static void tap(PreferenceActivity activity, String key) {
        PreferenceScreen screen = activity.getPreferenceScreen();
        // Finds the adapter position whose item is the very object findPreference(key) returns;
        // the comparison is by identity, not equals.
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (screen.getRootAdapter().getItem(i) == screen.findPreference(key)) {
                // Passes a null row view and the position as both position and id, which is all
                // the screen's click handling uses here.
                screen.onItemClick(activity.getListView(), null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // A key with no row on the screen fails the test instead of passing silently.
        throw new AssertionError("no row " + key);
    }

    @Test
    public void autoSyncSchedulesAndCancelsTheSyncAlarm() throws Exception {
        PreferenceActivity settings = openSettings();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Auto-sync starts off, and no alarm is scheduled.
        assertFalse(((CheckBoxPreference) settings.findPreference("autoSyncPref")).isChecked());
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        tap(settings, "autoSyncPref");
        assertTrue(app.getBooleanFlag("autoSync"));
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
        // The alarm is set more than 11 hours ahead: 11 × 3,600,000 ms = 39,600,000 ms past the
        // current time.
        assertTrue(shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis() + 11 * 3600_000L);

        tap(settings, "autoSyncPref");
        assertFalse(app.getBooleanFlag("autoSync"));
        // Turning auto-sync off cancels the alarm.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        // a sync batch does not bring the alarm back while the setting is off
        app.beginSyncBatch();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }

    @Test
    public void notificationChangeIsSyncedToTheServer() throws Exception {
        // the push service hands this device its address: the app makes the device's channel
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").setPackage(app.getPackageName())
                .putExtra("registration_id", "device-1"));
        shadowOf(Looper.getMainLooper()).idle();
        // The id of the channel the app created for this device, used later to read that channel
        // block from the server.
        String channel = ReminderScheduler.findAndroidChannel(app.getCurrentUser()).getId();

        PreferenceActivity settings = openSettings();
        // With a channel present, the manage-notifications row is enabled.
        assertTrue(settings.findPreference("manageNotificationsPref").isEnabled());
        tap(settings, "manageNotificationsPref");
        // The tap only records the start of ManageNotificationsPreferenceActivity; AppHost.launch
        // builds it below.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ManageNotificationsPreferenceActivity.class.getName(), next.getComponent().getClassName());

        PreferenceActivity notifications = (PreferenceActivity) AppHost.launch(next);
        // The preference key is the channel property path that the server stores.
        CheckBoxPreference likes = (CheckBoxPreference) notifications.findPreference("/channel/notifications/likes");
        assertTrue(likes.isChecked());
        tap(notifications, "/channel/notifications/likes");
        assertFalse(likes.isChecked());
        // The upload is asynchronous, so the test waits until the server's sync-format JSON for
        // the channel shows likes as false.
        Steps.await(() -> Steps.callAsMe("GET", "/users/me/blocks/" + channel + "?format=sync", null)
                .contains("\"/channel/notifications/likes\":false"));
    }

    @Test
    public void notificationsCannotBeManagedWithoutAPushChannel() throws Exception {
        PreferenceActivity settings = openSettings();
        // This test sends no registration broadcast, so there is no channel; the row is disabled
        // and shows the not-available summary.
        assertFalse(settings.findPreference("manageNotificationsPref").isEnabled());
        assertEquals(settings.getString(R.string.settings_notifications_not_available),
                settings.findPreference("manageNotificationsPref").getSummary());
    }

    void signInToFacebookAs(String id) {
        // The "me" request answers with the given id, and authorize returns the access token
        // "token-" + id, for example "token-fb-1".
        Facebook.setResponse("me", "{\"id\":\"" + id + "\"}");
        Bundle values = new Bundle();
        values.putString("access_token", "token-" + id);
        Facebook.setAuthorizeResult(values);
    }

    @Test
    public void linkingFacebookReachesTheServer() throws Exception {
        signInToFacebookAs("fb-1");
        PreferenceActivity settings = openSettings();
        CheckBoxPreference facebook = (CheckBoxPreference) settings.findPreference("facebookPref");
        tap(settings, "facebookPref");
        // Linking is asynchronous; the summary switches to the connected string once it is done.
        Steps.await(() -> settings.getString(R.string.connected).equals(String.valueOf(facebook.getSummary())));
        assertTrue(facebook.isChecked());
        assertTrue(Steps.callAsMe("GET", "/users/me/auth/facebook", null).contains("linked"));
        // The share preference becomes usable only after linking succeeds.
        assertTrue(((CheckBoxPreference) settings.findPreference("facebookSharePref")).isEnabled());
    }

    @Test
    public void facebookAccountLinkedToAnotherUserIsRefused() throws Exception {
        // another user links the same Facebook account first
        String token = Steps.unwrap(Steps.otherUser("ann@example.com").getString("token"));
        // Another account links fb-2 first through a direct POST carrying its token header;
        // element 0 of the reply is the status code "200".
        assertEquals("200", Steps.request("POST", "/users/me/auth/facebook?action=link", "{\"apiId\":\"fb-2\",\"apiToken\":\"t\"}",
                "X-Spring-Token", token)[0]);

        signInToFacebookAs("fb-2");
        PreferenceActivity settings = openSettings();
        CheckBoxPreference facebook = (CheckBoxPreference) settings.findPreference("facebookPref");
        tap(settings, "facebookPref");
        // The same Facebook id is refused for this user: the summary shows the link error, the box
        // stays unchecked, the server reports unlinked, and a dialog explains that the account is
        // already linked.
        Steps.await(() -> settings.getString(R.string.facebook_link_error).equals(String.valueOf(facebook.getSummary())));
        assertFalse(facebook.isChecked());
        assertTrue(Steps.callAsMe("GET", "/users/me/auth/facebook", null).contains("unlinked"));
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.facebook_unlink_error_already_linked),
                shadowOf(message).getMessage().toString());
    }

    @Test
    public void passcodeIsSetAndCleared() throws Exception {
        PreferenceActivity settings = openSettings();
        // With no passcode set, the summary reads "Not in use".
        assertEquals("Not in use", settings.findPreference("passcodePref").getSummary());

        tap(settings, "passcodePref");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("4321");
        // The positive button saves the code typed into the dialog's EditText.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4321", app.getStringPreference("passcode"));
        // The summary uses the default idle minutes from resources, with the plural only when the
        // value is not 1: 5 gives "Locks when idle for 5 minutes", and 1 gives "Locks when idle
        // for 1 minute".
        int minutes = Integer.parseInt(settings.getString(R.string.pin_lock_default_idle_minutes));
        assertEquals("Locks when idle for " + minutes + " minute" + (minutes != 1 ? "s" : ""),
                settings.findPreference("passcodePref").getSummary());

        // Tapping the row again reopens the dialog; its neutral button clears the passcode.
        tap(settings, "passcodePref");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Not in use", settings.findPreference("passcodePref").getSummary());
    }

    @Test
    public void logoutChosenInTheSettingsOfANotebookScreenLogsOut() throws Exception {
        // Opens a notebook screen for a notebook made by Steps.notebook, so settings are started
        // from it.
        MyStuffActivity notebook = (MyStuffActivity) AppHost.launch(new Intent(app, MyStuffActivity.class)
                .putExtra("notebookUuid", Steps.notebook("Groceries", "Milk").uuid));
        shadowOf(notebook).clickMenuItem(R.id.global_menu_settings);
        // Settings are started for a result; the request keeps the intent so the result can be
        // routed back below.
        ShadowActivity.IntentForResult request = shadowOf(notebook).getNextStartedActivityForResult();
        PreferenceActivity settings = (PreferenceActivity) Steps.open(request.intent);
        // The logout row asks for confirmation, and the positive button confirms.
        tap(settings, "logoutPref");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        // Robolectric does not deliver activity results by itself, so the settings screen's result
        // code and intent are handed to the notebook screen by hand.
        shadowOf(notebook).receiveResult(request.intent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        // the notebook screen starts the logout: it syncs first, behind a progress dialog
        assertEquals(app.getString(R.string.logging_out), shadowOf(ShadowDialog.getLatestDialog()).getTitle());
    }
}
