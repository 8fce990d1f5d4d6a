/*
 * Runs the pending data update off the main thread. It refetches the user's owned block by the id
 * from getUserData and saves it inside a database transaction. Back on the main thread, it reports
 * the outcome to VersionUpdater, which records success and releases its in-progress flag in both
 * cases.
 */
package com.qualatec.util;

import android.os.AsyncTask;
import android.util.Log;

import com.qualatec.QualatecApplication;
import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.daos.DataProvider;
import com.qualatec.models.block.Block;

final class PerformUpdateTask extends AsyncTask {
	final QualatecApplication application;
	
	PerformUpdateTask(QualatecApplication qualatecApplication) {
        this.application = qualatecApplication;
    }
	
	@Override
	protected final Object doInBackground(Object[] array) {
        // Runs on the background thread; the result is always a non-null Boolean.
        return performUpdateFetch();
    }
	
	@Override
	protected final void onPostExecute(Object boolValue) {
        // Safe to unbox, because performUpdateFetch returns only true or false.
        if ((Boolean) boolValue) {
        	// Analytics are set up before the update is marked done at level 1.
        	MixpanelHelper.setUp();
        	VersionUpdater.updateSuccess(application);
        } else {
        	VersionUpdater.updateError();
        }
    }
	
	private Boolean performUpdateFetch() {
		try {
			String userData = application.getUserData();
			
			Log.d("Qualatec-VersionUtils", "performUpdate1() refetching " + userData);
			Block notebook = QualatecApplication.getInstanceLegacy().getDataManager().getOwnedBlockByUuid2(userData);
			// If no block is found, the method falls through to false, so the level is not stored
			// and a later runPendingUpdates tries again.
			if (notebook != null) {
				// The save runs through UpdateTransaction, which uses the database handle of the
				// running transaction.
				DataProvider.getDbHelper().runInTransaction(new UpdateTransaction(this, notebook));
				return true;
			}
		} catch (Exception e) {
			// Any exception thrown while fetching or saving is logged and turns into a false
			// result.
			Log.e("Qualatec-VersionUtils", "performUpdate1()", e);
		}
		
		return false;
	}
}
