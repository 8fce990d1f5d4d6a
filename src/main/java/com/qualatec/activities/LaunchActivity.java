/*
 * Shared behaviour for screens the app launches into. On each logged-in resume it may ask the user
 * to rate the app and then shows announcements. It opens the item produced by a photo, audio or
 * search request, and it offers helpers for stale syncs, a resync prompt and daily announcement
 * fetches. The rating prompt keeps its state in a private preferences file named after the package
 * with an .apprater suffix: launch count, first launch time, last reminder time, version code, and
 * the dontshow and rateclicked flags.
 */
package com.qualatec.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.qualatec.Constants;
import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.creators.ActivityUtils;
import com.qualatec.alarms.AnnouncementCallback;
import com.qualatec.alarms.AnnouncementService;
import com.qualatec.models.block.Block;
import com.qualatec.util.widgets.AppRater;
import com.qualatec.util.widgets.ViewAttributeUtils;

/**
 * Base activity for launcher screens: app rating prompt, announcements and activity results
 */
public abstract class LaunchActivity extends QualatecActivity {

    @Override
    public void onResume() {
        super.onResume();

        if (application.isLoggedIn()) {
            // The test mode string picks the path. Any non-zero value skips the dontshow and
            // rateclicked checks, 1 shows the dialog at once with the editor, and 0 uses the
            // counters below, whose commit belongs to that path only.
            int test = Integer.parseInt(getString(R.string.appirater_test_mode));
            SharedPreferences prefs = getSharedPreferences(getPackageName() + ".apprater", MODE_PRIVATE);
            if (test != 0 || !prefs.getBoolean("dontshow", false) && !prefs.getBoolean("rateclicked", false)) {

                SharedPreferences.Editor editor = prefs.edit();
                if (test == 1) {
                    // rate immediately
                    AppRater.showRateDialog(this, editor);
                } else {

                    long launch_count = prefs.getLong("launch_count", 0);
                    long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
                    long date_reminder = prefs.getLong("date_reminder", 0);

                    try {
                        // A new version code resets the count to zero; if the package info can't
                        // be read, the count and the stored version stay as they were.
                        int cVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                        // a new version restarts the launch count
                        if (prefs.getInt("versioncode", 0) != cVersion) {
                            launch_count = 0;
                        }
                        editor.putInt("versioncode", cVersion);
                    } catch (Exception e) {

                    }

                    // increment the count if it is below the threshold
                    if (launch_count < Integer.parseInt(getString(R.string.appirater_views_until_prompt)))
                        launch_count++;
                    // The count stops at the views threshold: with a threshold of 10, launch ten
                    // stores 10, and launch eleven and later ones store 10 as well.
                    editor.putLong("launch_count", launch_count);


                    // Wait at least n days before opening
                    if (date_firstLaunch == 0) {
                        date_firstLaunch = System.currentTimeMillis();
                        editor.putLong("date_firstlaunch", date_firstLaunch);
                    }

                    // don't prompt from the widget action activity
                    if (this instanceof WidgetActionActivity || !QualatecApplication.getInstanceLegacy().isNetworkConnected() || AppRater.getRateIntent(this) == null) {
                        // do nothing
                    } else if (System.currentTimeMillis() >= date_firstLaunch + Long.parseLong(getString(R.string.appirater_days_until_prompt)) * 24 * 60 * 60 * 1000) {
                        // The prompt waits the configured days after the first launch, at
                        // 86,400,000 ms per day, so 3 days is 259,200,000 ms. After that, if no
                        // reminder is stored or the last one is older than the reminder days, the
                        // dialog shows once the count reaches its threshold. Otherwise a reminder
                        // time is stamped, so the next check waits a full reminder period.
                        if (date_reminder == 0 || System.currentTimeMillis() >= date_reminder + Long.parseLong(getString(R.string.appirater_days_until_reminder)) * 24 * 60 * 60 * 1000) {
                            if (launch_count >= Integer.parseInt(getString(R.string.appirater_views_until_prompt))) {
                                AppRater.showRateDialog(this, editor);
                            } else {
                                editor.putLong("date_reminder", System.currentTimeMillis());
                            }
                        }
                    }
                    // Counts and dates are saved even when no dialog was shown.
                    editor.commit();
                }
            }
            // Announcements are shown on every logged-in resume, whether or not the rating path
            // ran.
            application.getAnnouncements().showAnnouncements(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For the three handled request codes, results other than RESULT_OK are dropped; every
        // other request code goes to the base class.
        if (requestCode == Constants.NEW_IMAGE_CAPTURE_REQUEST || requestCode == Constants.NEW_IMAGE_PICK_REQUEST) {
            if (resultCode == RESULT_OK){
                ActivityUtils.attachCapturedPhoto((Activity) this, data);
            }
        } else if (requestCode == Constants.NEW_AUDIO_CAPTURE_REQUEST) {
            if (resultCode == RESULT_OK){
                // A created audio block opens in FPVActivity along with getCurrentUuid(); a null
                // block opens nothing.
                Block collection = ActivityUtils.createAudioBlock(this, data);
                if (collection != null) {
                    FPVActivity.openByUuid(this, collection.uuid, getCurrentUuid());
                }
            }
        } else if (requestCode == Constants.SEARCH_OR_CREATE_REQUEST) {
            if (resultCode == RESULT_OK) {
                String uuid = data.getStringExtra("uuid");
                FPVActivity.openByUuid(this, uuid, getCurrentUuid());
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected static void showLoggingOutDialog() {
    }

    /**
     * Starts a sync unless one has completed within the last minute
     */
    protected final void refreshIfStale() {
        // Runs when no initial sync has completed or when lastSyncTime is more than 60,000 ms old.
        // A sync 45 seconds ago attaches nothing; one 61 seconds ago attaches a
        // LaunchActivityCallback.
        if (!application.isInitialSyncComplete() || System.currentTimeMillis() - application.lastSyncTime > 60 * 1000) {
            attachListener(new LaunchActivityCallback(this));
        }
    }

    public final void showResyncDialog(String message) {
        // The positive button is wired to LaunchCancelListener and the negative one to the shared
        // cancel listener, and ActivityUtils shows the built dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.resync), new LaunchCancelListener(this));
        builder.setNegativeButton(getResources().getString(R.string.cancel), ViewAttributeUtils.cancelListener);
        ActivityUtils.showDialogSafely(this, builder.create());
    }

    /**
     * Loads announcements at most once a day while online
     */
    protected final void showAnnouncementIfDue() {
        AnnouncementService announcements = application.getAnnouncements();
        // Nothing is fetched without a current user and a network connection.
        if (announcements.app.getCurrentUser() != null && announcements.app.isNetworkConnected()) {
            long now = System.currentTimeMillis();
            Long lastAnnounce = announcements.app.getLongPreference("lastAnnouncePreference");
            // With no stored time, -1 makes the difference now + 1, which is far above a day, so
            // the first call always fetches.
            if (now - (lastAnnounce != null ? lastAnnounce.longValue() : -1L) >= DateUtils.DAY_IN_MILLIS) {
                trackTask(announcements.app.getDataManager().getSystemAnnouncements(), new AnnouncementCallback(announcements, this));
                // The time is saved right after the request is handed to trackTask, not when it
                // answers, so the next fetch waits a day either way.
                announcements.saveLastAnnounceTime(Long.valueOf(System.currentTimeMillis()));
            }
        }
    }
}
