/*
 * Opens the full view of one alert identified by its uuid, with a path that depends on the device
 * class. On Honeycomb-or-later tablets, show builds a view intent for the alert's content URI and
 * swaps an AlertFragment into the caller's mystuff_fragment container. On other devices it first
 * looks the alert up in the local database, then either starts this activity with that intent or
 * shows a dialog asking the user to resync.
 */
package com.qualatec.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.qualatec.R;
import com.qualatec.SpringEnvironment;
import com.qualatec.dao.DataProvider;
import com.qualatec.fragments.AlertFragment;
import com.qualatec.model.Alert;
import com.qualatec.util.Procedure;
import com.qualatec.util.widgets.SpringDialog;

public class AlertActivity extends QualatecActivity {
    private static final String LOG_TAG = "AlertActivity";

    private static final String ALERT_NOT_FOUND = "Oops looks like this item didn't sync properly. To resync, go to settings and tap the sync button.";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_fpv);
    }

    /**
     * The caller must be a QualatecActivity, because the tablet path uses its support fragment
     * manager and its action bar helper.
     */
    public static void show(final QualatecActivity context, String uuid) {
        Uri uri = Uri.withAppendedPath(Alert.CONTENT_URI, uuid);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (SpringEnvironment.isHoneycombTabletOrBetter()) {
            openFragment(context, intent);
        } else {
            internalShow(context, uuid, new Procedure() {
                public void run() {
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Runs showProc only when the database returns a block for the uuid; if there is no block, the
     * user gets an OK dialog and nothing is started.
     */
    private static void internalShow(QualatecActivity context, String uuid, Procedure showProc) {
        Alert alert = (Alert) DataProvider.getDb().getBlock(uuid);
        if (alert == null) {
            SpringDialog.showOk(context, ALERT_NOT_FOUND);
        } else {
            showProc.run();
        }
    }

    private static void openFragment(QualatecActivity context, Intent intent) {
        context.setActionBarHomeUp(true);

        Configuration config = context.getResources().getConfiguration();
        int orientation = config.orientation;
        FragmentManager fm = context.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        AlertFragment alertFPVFrag = new AlertFragment();
        alertFPVFrag.setIntent(intent);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.replace(R.id.mystuff_fragment, alertFPVFrag);
        // Adding to the back stack lets the back key pop the alert view and return to the previous
        // fragment.
        ft.addToBackStack("alertFPV");
        ft.commit();
    }
}
