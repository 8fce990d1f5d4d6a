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
import com.qualatec.activities.ManageNotificationsPreferenceActivity;
import com.qualatec.alarms.ReminderScheduler;
import com.qualatec.async.SyncListener;
import com.qualatec.async.SyncTask;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 21: the settings screen (PREFERENCES action) against the server stand-in. */
@RunWith(AppRunner.class)
public class SettingsTest {
    @Rule public ServerRule server = new ServerRule();
    QualatecApplication app;

    @Before
    public void signUp() {
        // as the sign-up screen's task does, then the login sync
        app = (QualatecApplication) RuntimeEnvironment.getApplication();
        app.login("sam@example.com", "secret1");
        app.reset();
        new SyncTask(app, (SyncListener) null).run();
    }

    PreferenceActivity openSettings() throws Exception {
        return (PreferenceActivity) AppHost.launch(new Intent("com.springpartners.qualatec.PREFERENCES"));
    }

    /** Taps the row of the preference, as a finger on the list does. */
    static void tap(PreferenceActivity activity, String key) {
        PreferenceScreen screen = activity.getPreferenceScreen();
        for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
            if (screen.getRootAdapter().getItem(i) == screen.findPreference(key)) {
                screen.onItemClick(activity.getListView(), null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    /** Runs the main looper until the condition holds (background tasks post back to it). */
    static void await(BooleanSupplier condition) throws Exception {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 100 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8642" + path).openConnection();
        c.setRequestProperty("X-Spring-Token", app.getPreferences().getString("token", null));
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void autoSyncSchedulesAndCancelsTheSyncAlarm() throws Exception {
        PreferenceActivity settings = openSettings();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertFalse(((CheckBoxPreference) settings.findPreference("autoSyncPref")).isChecked());
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());

        tap(settings, "autoSyncPref");
        assertTrue(app.getBooleanFlag("autoSync"));
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());
        assertTrue(shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs() > System.currentTimeMillis() + 11 * 3600_000L);

        tap(settings, "autoSyncPref");
        assertFalse(app.getBooleanFlag("autoSync"));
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
        String channel = ReminderScheduler.findAndroidChannel(app.getCurrentUser()).getId();

        PreferenceActivity settings = openSettings();
        assertTrue(settings.findPreference("manageNotificationsPref").isEnabled());
        tap(settings, "manageNotificationsPref");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ManageNotificationsPreferenceActivity.class.getName(), next.getComponent().getClassName());

        PreferenceActivity notifications = (PreferenceActivity) AppHost.launch(next);
        CheckBoxPreference likes = (CheckBoxPreference) notifications.findPreference("/channel/notifications/likes");
        assertTrue(likes.isChecked());
        tap(notifications, "/channel/notifications/likes");
        assertFalse(likes.isChecked());
        await(() -> {
            try {
                return get("/users/me/blocks/" + channel + "?format=sync").contains("\"/channel/notifications/likes\":false");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    @Test
    public void notificationsCannotBeManagedWithoutAPushChannel() throws Exception {
        PreferenceActivity settings = openSettings();
        assertFalse(settings.findPreference("manageNotificationsPref").isEnabled());
        assertEquals(settings.getString(R.string.settings_notifications_not_available),
                settings.findPreference("manageNotificationsPref").getSummary());
    }

    void signInToFacebookAs(String id) {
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
        await(() -> settings.getString(R.string.connected).equals(String.valueOf(facebook.getSummary())));
        assertTrue(facebook.isChecked());
        assertTrue(get("/users/me/auth/facebook").contains("linked"));
        assertTrue(((CheckBoxPreference) settings.findPreference("facebookSharePref")).isEnabled());
    }

    @Test
    public void facebookAccountLinkedToAnotherUserIsRefused() throws Exception {
        // another user links the same Facebook account first
        HttpURLConnection other = (HttpURLConnection) new URL("http://127.0.0.1:8642/users").openConnection();
        other.setRequestMethod("POST");
        other.setDoOutput(true);
        other.getOutputStream().write("{\"email\":\"ann@example.com\",\"password\":\"pw\"}".getBytes(StandardCharsets.UTF_8));
        String token = new String(other.getInputStream().readAllBytes(), StandardCharsets.UTF_8)
                .replaceAll(".*\"token\":\"/UUID\\(([^)]*)\\)/\".*", "$1");
        HttpURLConnection link = (HttpURLConnection) new URL("http://127.0.0.1:8642/users/me/auth/facebook?action=link").openConnection();
        link.setRequestMethod("POST");
        link.setRequestProperty("X-Spring-Token", token);
        link.setDoOutput(true);
        link.getOutputStream().write("{\"apiId\":\"fb-2\",\"apiToken\":\"t\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, link.getResponseCode());

        signInToFacebookAs("fb-2");
        PreferenceActivity settings = openSettings();
        CheckBoxPreference facebook = (CheckBoxPreference) settings.findPreference("facebookPref");
        tap(settings, "facebookPref");
        await(() -> settings.getString(R.string.facebook_link_error).equals(String.valueOf(facebook.getSummary())));
        assertFalse(facebook.isChecked());
        assertTrue(get("/users/me/auth/facebook").contains("unlinked"));
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.facebook_unlink_error_already_linked),
                shadowOf(message).getMessage().toString());
    }

    @Test
    public void passcodeIsSetAndCleared() throws Exception {
        PreferenceActivity settings = openSettings();
        assertEquals("Not in use", settings.findPreference("passcodePref").getSummary());

        tap(settings, "passcodePref");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("4321");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4321", app.getStringPreference("passcode"));
        int minutes = Integer.parseInt(settings.getString(R.string.pin_lock_default_idle_minutes));
        assertEquals("Locks when idle for " + minutes + " minute" + (minutes != 1 ? "s" : ""),
                settings.findPreference("passcodePref").getSummary());

        tap(settings, "passcodePref");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Not in use", settings.findPreference("passcodePref").getSummary());
    }
}
