/*
 * On creation it runs whatever database maintenance the helper has flagged, purges deleted rows,
 * rebuilds caches and handles the launch intent through onNewIntent, then returns the user to
 * where they last were. restoredLocation tells the following onResume that onCreate reopened a
 * notebook; any other resume forgets the last notebook.
 */
package com.qualatec.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.qualatec.QualatecApplication;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.AppHistoryManager;
import com.qualatec.util.AppLocation;

import java.util.List;

/**
 * Base for activities the app can be launched into
 */
public abstract class LauncherActivity extends LaunchActivity {
    private boolean restoredLocation = false;

    /**
     * Runs pending database upgrades and restores the last app location
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        com.d.a.a(getApplicationContext(), "YOUR_APP_ID", "YOUR_APP_SECRET");

        // upgrades should be forced (i.e. we need them to be run)
        if (DataProvider.getDbHelper().isUpgradeFlagSet()) {
            DataProvider.getDbHelper().upgradeAll(this);
        }
        if (DataProvider.getDbHelper().isLoadFlagSet()) {
            DataProvider.getDbHelper().indexTags(this);
        }
        // resets the type of the user's workbooks
        if (DataProvider.getDbHelper().isReindexNeeded() && QualatecApplication.getInstanceLegacy().getUserBlock() != null) {
            // Each of the user's workbooks gets the type for id 127 and is saved in its own
            // transaction. After that, every base data object that lists any workbook is marked
            // dirty. The flag is cleared only after both passes, so an exception part way leaves
            // it set.
            for (Block b : (List<Block>) QualatecApplication.getInstanceLegacy().getUserBlock().getWorkbooks()) {
                Transaction trans = DataProvider.getDbHelper().createAdapter();
                b.type = ContentType.fromId(127);
                trans.markDirty(b);
                trans.flushChanges();
            }
            // now every item that belongs to a workbook is marked dirty
            for (Block workbook : (List<Block>) DataProvider.getDbHelper().listObjects(ContentType.BASE_DATA_TYPE, "created desc")) {
                if (workbook.getRawList("workbooks").size() > 0) {
                    Transaction trans = DataProvider.getDbHelper().createAdapter();
                    trans.markDirty(workbook);
                    trans.flushChanges();
                }
            }
            DataProvider.getDbHelper().clearReindexFlag();
        }

        if (DataProvider.getDbHelper().isUpgradeRequested()) {
            DataProvider.getDbHelper().cleanupAttachments(this);
        }
        if (DataProvider.getDbHelper().hasPendingUuids()) {
            DataProvider.getDbHelper().upgradePending(this);
        }

        // Purging and cache rebuilding run on every creation, after the flagged steps.
        DataProvider.getDbHelper().purgeDeleted();
        // rebuild caches
        DataProvider.getDbHelper().refreshCaches();
        // This dispatches to a subclass override such as HomeActivity's while that subclass's own
        // onCreate has not yet built its views. After it, with no saved location, the choice is
        // MY_NOTEBOOKS when the user block's timestamp is more than 86,400,000 ms old (two days,
        // say) and HOME_FEED otherwise.
        onNewIntent(getIntent());

        // on launch, immediately set the location to whatever the requested location is
        // account for 24 hours since the last user block update as well
        if (TextUtils.isEmpty(QualatecApplication.getInstanceLegacy().getStringPreference("savedAppLocation"))) {
            // open the notebooks if the user block hasn't been updated for a day
            AppHistoryManager.saveLocation((QualatecApplication.getInstanceLegacy().getUserBlock() != null &&
                                            (System.currentTimeMillis() - QualatecApplication.getInstanceLegacy().getUserBlock().timestamp) > (1000 * 60 * 60 * 24))? AppLocation.MY_NOTEBOOKS : AppLocation.HOME_FEED);
        } else {
            // always start up where the last user left
            if (AppHistoryManager.getLastWorkbook() != null) {
                // With a saved location, a remembered workbook wins: it is opened, and
                // restoredLocation stops the next onResume from clearing it. Otherwise the saved
                // location's activity is started, unless it is this very class, compared by
                // canonical name.
                super.openNotebookHome(AppHistoryManager.getLastWorkbook(), null, false);
                restoredLocation = true;
            } else if (AppHistoryManager.getLocation().getActivityClass() != null &&
                       !AppHistoryManager.getLocation().getActivityClass().getCanonicalName().equals(getClass().getCanonicalName())) {
                Intent intent = new Intent(this, AppHistoryManager.getLocation().getActivityClass());
                startActivity(intent);
            }
        }
    }

    /** When coming back from the background, refresh if stale */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Only a logged-in restart checks for a stale sync.
        if (application.isLoggedIn()) {
            refreshIfStale();
        }
    }

    /** {@inheritDoc} */
    @Override
    public void onResume() {
        super.onResume();
        // The first resume after a restore keeps the last workbook; every other resume clears it.
        if (restoredLocation) {
            restoredLocation = false;
        } else {
            AppHistoryManager.clearLastWorkbook();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent calls see this intent, and showSettings takes priority
        // over forceFinish.
        setIntent(intent);
        if (intent.hasExtra("showSettings")) {
            openPreferences();
        } else {
            boolean forceFinish = intent.getBooleanExtra("forceFinish", false);
            if (forceFinish) {
                finish();
            }
        }
    }
}
