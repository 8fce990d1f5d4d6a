/*
 * Builds the notification settings screen in code, with no XML and no stored preferences. onCreate
 * adds one checkbox per NOTIFICATIONS row and reads each box's state from the device's android
 * channel block. Every box is disabled when that channel is missing. onPreferenceChange writes the
 * toggled flag to the channel at once and starts a sync, and NotificationPreferenceCallback gets
 * the box and the new value.
 */
package com.qualatec.activities;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.qualatec.QualatecApplication;
import com.qualatec.alarms.ReminderScheduler;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;

/**
 * One checkbox per notification flag of this device's android channel (the flags that
 * C2DMBroadcastReceiver sets on the channel and ReminderScheduler reads). A change is written to
 * the channel and synced; NotificationPreferenceCallback reports the outcome.
 */
public class ManageNotificationsPreferenceActivity extends SherlockPreferenceActivity implements Preference.OnPreferenceChangeListener {

	/**
	 * Each row holds the channel flag key, which doubles as the preference key that
	 * onPreferenceChange writes back, and the checkbox title. Adding a row adds a checkbox and
	 * nothing more.
	 */
	private static final String[][] NOTIFICATIONS = {
		{"/channel/notifications/reminders", "Reminders"},
		{"/channel/notifications/block_to_phone", "Items sent to this phone"},
		{"/channel/notifications/new_followers", "New followers"},
		{"/channel/notifications/new_notebook_followers", "New notebook followers"},
		{"/channel/notifications/springs", "Springs"},
		{"/channel/notifications/owned_block_comments", "Comments on my items"},
		{"/channel/notifications/others_block_comments", "Comments on other items"},
		{"/channel/notifications/invitations", "Invitations"},
		{"/channel/notifications/collab_adds", "Collaborator additions"},
		{"/channel/notifications/likes", "Likes"},
	};

	QualatecApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = QualatecApplication.getInstance();

		// Without an android channel, every box is shown unchecked and disabled.
		Block channel = ReminderScheduler.findAndroidChannel(application.getCurrentUser());
		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
		for (String[] notification : NOTIFICATIONS) {
			CheckBoxPreference preference = new CheckBoxPreference(this);
			preference.setKey(notification[0]);
			preference.setTitle(notification[1]);
			// The value lives on the channel block, not in the shared preferences.
			preference.setPersistent(false);
			preference.setChecked(channel != null && channel.getFlag(notification[0]));
			preference.setEnabled(channel != null);
			preference.setOnPreferenceChangeListener(this);
			screen.addPreference(preference);
		}
		setPreferenceScreen(screen);
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The channel is looked up again rather than kept from onCreate. If there is none,
		// returning false rejects the change and the box keeps its old state.
		Block channel = ReminderScheduler.findAndroidChannel(application.getCurrentUser());
		if (channel == null) {
			return false;
		}
		Boolean enabled = (Boolean) newValue;
		// The flag is written locally first and the sync starts afterwards; returning true lets
		// the box show the new state right away.
		Transaction.setPropertyNow(channel, preference.getKey(), enabled);
		application.startSync(new NotificationPreferenceCallback(this, (CheckBoxPreference) preference, enabled));
		return true;
	}
}
