/*
 * Builds the settings screen from a preference XML resource, fills summaries from the application
 * object (username, email, last sync, version, passcode) and attaches a click or change listener
 * to most entries. The Facebook link and share checkboxes start from FacebookManager's cached
 * status in onCreate. Later Facebook status events reach facebookStatusEvent through the Otto bus,
 * which is registered only between onResume and onPause. Sync status uses a separate EventBus
 * subscription held from onCreate to onDestroy. Package-level static helpers let the listener
 * classes reach private state such as the PIN dialog, checkPin and updateFacebookShare.
 */
package com.qualatec.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.Log;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.alarms.ConnectionState;
import com.qualatec.alarms.FacebookManager;
import com.qualatec.alarms.FacebookShareState;
import com.qualatec.alarms.ReminderScheduler;
import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.activities.creators.ActivityUtils;
import com.qualatec.models.BlockRef;
import com.qualatec.util.DateFormatter;
import com.qualatec.util.events.EventBus;
import com.qualatec.util.events.Subscription;
import com.qualatec.util.widgets.AlertDialogs;
import com.qualatec.values.ValueLabel;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Date;

public class SettingsPreferenceActivity extends SherlockPreferenceActivity {
	private static final String TAG = "SettingsPreferenceActivity";

	/**
	 * Passed to setResult by finishWithResult; because it is a non-final static, a change made
	 * anywhere affects every instance.
	 */
	public static int resultCode = 10;

	protected QualatecApplication application;
	private Bus bus;
	/**
	 * Set by checkPin, dismissed in onPause and reset to null by clearPinDialog.
	 */
	AlertDialog pinDialog;
	FacebookManager facebookManager;
	
	/**
	 * Kept so onDestroy can unsubscribe the same object that onCreate subscribed.
	 */
	private Subscription syncListener;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		application = QualatecApplication.getInstance();
		bus = application.getBus();

		facebookManager = new FacebookManager();

		addPreferencesFromResource(R.xml.settings_preference_activity);
		// updatePasscodeSummary returns the passcode preference, so its summary is filled and its
		// listener attached in one statement.
		updatePasscodeSummary().setOnPreferenceClickListener(new PinLockClickListener(this));

		// Initialize username
		Preference usernamePref = findPreference("usernamePref");
		usernamePref.setSummary(application.getUsername());
		
		// Initialize email
		Preference emailPref = findPreference("emailPref");
		BlockRef userDataModel = application.getCurrentUser();
		String email = userDataModel != null ? userDataModel.authorName : "";
		if(!TextUtils.isEmpty(email) && email.contains("@")){
			emailPref.setSummary(email);
		}
		else{
			email = userDataModel != null ? userDataModel.category : "";
			if(!TextUtils.isEmpty(email) && email.contains("@")){
				emailPref.setSummary(email);
			}
			else{
				emailPref.setEnabled(false);
			}
		}

		// Initialize sync
		Preference syncPref = findPreference("syncPref");
		syncPref.setOnPreferenceClickListener(new SyncButtonClickListener(this));

		long lastSync = application.getLongPreferenceOrZero("lastSync");
		// A stored value of 0 is shown as "never". Any other value is a millisecond timestamp,
		// formatted as a relative date and inserted into the "last_sync" string.
		String lastSyncText = lastSync == 0L ? getResources().getString(R.string.never) : application.getStringByName("last_sync", DateFormatter.formatRelativeDate(new Date(lastSync), true));
		syncPref.setSummary(lastSyncText);

		// Initialize auto-sync checkbox
		CheckBoxPreference checkPref = (CheckBoxPreference) findPreference("autoSyncPref");
		checkPref.setChecked(application.getBooleanFlag("autoSync"));
		checkPref.setOnPreferenceChangeListener(new AutoSyncPreferenceChangeListener(this));

		// Initialize support click behavior
		Preference supportPref = findPreference("supportPref");
		supportPref.setOnPreferenceClickListener(new SupportClickListener(this));

		Preference feedbackPref = findPreference("feedbackPref");
		feedbackPref.setOnPreferenceClickListener(new FeedbackClickListener(this));

		// Initialize version number
		Preference versionPref = findPreference("versionNumber");
		// Appends to the summary taken from the XML, so the XML text acts as a label before the
		// version name.
		versionPref.setSummary(versionPref.getSummary() + " " + application.getVersionName());
		
		Preference termsPref = findPreference("tosPref");
		termsPref.setOnPreferenceClickListener(new TermsClickListener(this));
		
		Preference tourPref = findPreference("tourPref");
		tourPref.setOnPreferenceClickListener(new OnboardingClickListener(this));

		Preference privacyPref = findPreference("privacyPref");
		privacyPref.setOnPreferenceClickListener(new PrivacyClickListener(this));
		
		Preference logoutPref = findPreference("logoutPref");
		logoutPref.setOnPreferenceClickListener(new LogoutClickListener(this));
		
		Preference manageNotificationsPref = findPreference("manageNotificationsPref");
		manageNotificationsPref.setOnPreferenceClickListener(new NotificationsClickListener(this));
		// Notifications can be managed only when ReminderScheduler finds a channel destination for
		// the current user. setShouldDisableView also greys the view out when disabled.
		boolean enabled = ReminderScheduler.getChannelDestination(application.getCurrentUser()) != null;
		manageNotificationsPref.setEnabled(enabled);
		manageNotificationsPref.setShouldDisableView(!enabled);
		manageNotificationsPref.setSummary(enabled ? getString(R.string.settings_notifications) : getString(R.string.settings_notifications_not_available));
		
		CheckBoxPreference facebookPref = (CheckBoxPreference) findPreference("facebookPref");
		facebookPref.setOnPreferenceChangeListener(new UserDataPreferenceChangeListener(this));
		
		// Initialize check box according to current info
		ConnectionState model = FacebookManager.getStatus();
		// Reflects only the status known at creation. While resumed, facebookStatusEvent updates
		// the checkbox as status events arrive.
		if (ConnectionState.LINKED.equals(model)){
			facebookPref.setChecked(true);
		}
		else {
			facebookPref.setChecked(false);
		}

		//Checking facebook status
		facebookManager.sync();

		CheckBoxPreference facebookSharePref = (CheckBoxPreference) findPreference("facebookSharePref");
		updateFacebookShare(facebookSharePref);
		facebookSharePref.setOnPreferenceChangeListener(new FacebookPreferenceChangeListener(this, facebookSharePref));
		
		// Given both the share and the sync preference so sync status can update them; removed
		// again in onDestroy.
		syncListener = new SyncStatusCallback(this, "syncStatus", facebookSharePref, syncPref);
		EventBus.subscribe(syncListener);

		MixpanelHelper.trackVisitSettings(this, null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Pairing register here with unregister in onPause means facebookStatusEvent runs only
		// while the screen is in the foreground.
		bus.register(this);

		// Paired with onActivityStopped in onPause.
		application.onActivityStarted();

		// Non-forced check; the application decides through checkPinLock whether a PIN dialog is
		// needed.
		checkPin(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		bus.unregister(this);

		application.onActivityStopped();
		
		// The dialog is dismissed when the screen pauses; onResume calls checkPin again and may
		// create a fresh one.
		if(pinDialog != null){
			pinDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (syncListener != null){
			EventBus.unsubscribe(syncListener);
		}
	}

	@Override
	protected void onActivityResult(final int request, final int result, final Intent data) {
		super.onActivityResult(request, result, data);
		// Forwards every result to the Facebook object so an authorization started by
		// facebookManager.link can complete.
		facebookManager.getFacebook().authorizeCallback(request, result, data);
	}
	
	// FACEBOOK
	@Subscribe
	public void facebookStatusEvent(ValueLabel valueLabel){
		// Only the ERROR branch uses the label, as the text of an alert.
		ConnectionState model = valueLabel.model;
		String message = valueLabel.label;
		CheckBoxPreference facebookPref = (CheckBoxPreference) findPreference("facebookPref");

		// LINKED and UNLINKED set both the check state and the summary; linking also refreshes the
		// share checkbox, whose enabled state depends on the link. The other states change only
		// the summary.
		if(model == ConnectionState.LINKED){
			updateFacebookPref(facebookPref, true, getString(R.string.connected));
			
			CheckBoxPreference facebookSharePref = (CheckBoxPreference) findPreference("facebookSharePref");
			updateFacebookShare(facebookSharePref);
		}
		else if(model == ConnectionState.UNLINKED){
			updateFacebookPref(facebookPref, false, getString(R.string.facebook_connect));
		}
		else if(model == ConnectionState.INVALID){
			setSummaryOnUiThread(facebookPref, getString(R.string.facebook_invalid_link));
		}
		else if(model == ConnectionState.LINKING){
			setSummaryOnUiThread(facebookPref, getString(R.string.linking));
		}
		else if(model == ConnectionState.UNLINKING){
			setSummaryOnUiThread(facebookPref, getString(R.string.unlinking));
		}
		else if(model == ConnectionState.ERROR){
			// On error the checkbox is reset to whatever FacebookManager now reports, undoing the
			// user's toggle if the link did not happen.
			boolean facebookChecked = ConnectionState.LINKED.equals(FacebookManager.getStatus());
			updateFacebookPref(facebookPref, facebookChecked, getString(R.string.facebook_link_error));
			
			if (!TextUtils.isEmpty(message)){ //show alert with the message
				// Status events may arrive on a background thread; the dialog is made on the UI thread.
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(message);
				builder.setNeutralButton(R.string.ok, new NoOpClickListener(SettingsPreferenceActivity.this));
				runOnUiThread(new Runnable() {
					public void run() {
						AlertDialog alertDialog = builder.create();
						alertDialog.show();
					}
				});
			}
		}
	}
	
	/**
	 * force is passed to checkPinLock; forcePinCheck calls this with true. The dismiss listener is
	 * attached before the dialog is shown.
	 */
	private void checkPin(boolean force) {
		if (application.checkPinLock(force)) {
			pinDialog = application.createPinDialog(this, new SettingsSyncListener(this));
			pinDialog.setOnDismissListener(new SettingsDismissListener(this));
			ActivityUtils.showDialogSafely(this, pinDialog);
		} else {
			Log.d(TAG, "Not checking PIN");
		}
	}
	
	/**
	 * Posts the change with runOnUiThread because callers include bus event handlers.
	 */
	private void updateFacebookPref(final CheckBoxPreference facebookPref, final boolean checked, final String summary) {
		runOnUiThread(new FacebookCheckUpdater(this, facebookPref, checked, summary));
	}

	final void setSummaryOnUiThread(final Preference preference, final String message) {
		runOnUiThread(new SummaryUpdater(this, message, preference));
	}


	/**
	 * An empty passcode gives "Not in use". Otherwise the idle minutes come from a string
	 * resource: "5" gives "Locks when idle for 5 minutes", "1" gives "1 minute". parseInt throws
	 * NumberFormatException if that resource is not an integer.
	 */
	final Preference updatePasscodeSummary() {
		Preference pinPreference = findPreference("passcodePref");
		String currentPin = application.getStringPreference("passcode");
		if (TextUtils.isEmpty(currentPin)) {
			pinPreference.setSummary("Not in use");
		} else {
			int minutes = Integer.parseInt(getString(R.string.pin_lock_default_idle_minutes));
			pinPreference.setSummary("Locks when idle for " + minutes + " minute" + (minutes != 1 ? "s" : ""));
		}
		return pinPreference;
	}

	/**
	 * The logout itself is left to SyncDialogConfirmListener on the positive button; Cancel goes
	 * to CancelClickListener.
	 */
	protected final void confirmLogout() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SettingsPreferenceActivity.this);
		builder.setMessage(getString(R.string.dialog_message_logout_confirmation));
		builder.setPositiveButton(getString(R.string.dialog_option_logout), new SyncDialogConfirmListener(this));
		builder.setNegativeButton(getString(R.string.dialog_option_cancel), new CancelClickListener(this));
		AlertDialog alert = builder.create();
		alert.setOwnerActivity(this);
		alert.show();
	}
	
	
	//FacebookShare
	private void updateFacebookShare(final CheckBoxPreference facebookSharePref) {
		ConnectionState status = FacebookManager.getStatus();
		// getStatus must not return null here, since equals is called on its result.
		boolean facebookEnabled = status.equals(ConnectionState.LINKED);
		runOnUiThread(new PreferenceEnableUpdater(this, facebookSharePref, facebookEnabled));
		// The enabled state follows the link status, and the check state follows the publish
		// permission; the summary text is the same in both branches.
		if (FacebookManager.getPublishPermission().equals(FacebookShareState.ENABLED)){
			updateFacebookPref(facebookSharePref, true, getString(R.string.facebook_share_public_springs));
		} else {
			updateFacebookPref(facebookSharePref, false, getString(R.string.facebook_share_public_springs));
		}			
	}

	// Toggles sharing to Facebook; returns true when sharing was enabled right away
	static boolean toggleFacebookShare(SettingsPreferenceActivity activity, CheckBoxPreference preference) {
		// Returns true only when the account is already linked and the permission is set at once.
		// The dialog branches return false because any change happens later in their callbacks.
		// Without a network, only a notice is shown.
		boolean changed = false;
		if (activity.application.isNetworkConnected()) {
			if (FacebookManager.getPublishPermission().equals(FacebookShareState.ENABLED)) {
				AlertDialogs.createYesNoDialog(activity, activity.getResources().getString(R.string.facebook_disable_sharing), new FacebookDisableCallback(activity, preference), null).show();
			} else if (ConnectionState.UNLINKED.equals(FacebookManager.getStatus()) || ConnectionState.INVALID.equals(FacebookManager.getStatus())) {
				AlertDialogs.createYesNoDialog(activity, activity.getResources().getString(R.string.facebook_connect_to_share), new FacebookEnableCallback(activity, preference), null).show();
			} else if (ConnectionState.LINKED.equals(FacebookManager.getStatus())) {
				activity.setSummaryOnUiThread(preference, activity.getString(R.string.processing_enabling));
				FacebookManager.setPublishPermission(FacebookShareState.ENABLED);
				changed = true;
			}
		} else {
			activity.runOnUiThread(new SettingNoConnectionRunnable(activity));
		}
		return changed;
	}

	/**
	 * Lets listener classes reach the private updateFacebookShare.
	 */
	static void refreshFacebookShare(SettingsPreferenceActivity activity, CheckBoxPreference preference) {
		activity.updateFacebookShare(preference);
	}

	// Links or unlinks the Facebook account; returns true when linking was started
	static boolean toggleFacebookLink(SettingsPreferenceActivity activity) {
		// When linked, asks before unlinking. When unlinked or invalid, starts linking, turns on
		// publish permission and returns true. Any other status, such as linking in progress, just
		// triggers sync.
		if (activity.application.isNetworkConnected()) {
			if (ConnectionState.LINKED.equals(FacebookManager.getStatus())) {
				AlertDialogs.createYesNoDialog(activity, activity.getResources().getString(R.string.facebook_unlink), new LinkDisableCallback(activity), null).show();
				return false;
			}
			if (ConnectionState.UNLINKED.equals(FacebookManager.getStatus()) || ConnectionState.INVALID.equals(FacebookManager.getStatus())) {
				activity.facebookManager.link(activity);
				FacebookManager.setPublishPermission(FacebookShareState.ENABLED);
				return true;
			}
			if (ConnectionState.INVALID.equals(FacebookManager.getStatus())) {
				AlertDialogs.createYesNoDialog(activity, activity.getResources().getString(R.string.facebook_reconnect), new SyncEnableCallback(activity), new SyncStartCallback(activity)).show();
				return false;
			}
			activity.facebookManager.sync();
			return false;
		}
		activity.runOnUiThread(new NoConnectionNotifier(activity));
		return false;
	}

	/**
	 * Sets the shared result code before finishing, so the calling activity receives it in
	 * onActivityResult.
	 */
	static void finishWithResult(SettingsPreferenceActivity activity) {
		activity.setResult(resultCode);
		activity.finish();
	}

	static void forcePinCheck(SettingsPreferenceActivity activity) {
		activity.checkPin(true);
	}

	/**
	 * Clears the field so onPause does not dismiss a dialog that is already gone; it always
	 * returns null.
	 */
	static AlertDialog clearPinDialog(SettingsPreferenceActivity activity) {
		activity.pinDialog = null;
		return null;
	}
}
