/*
 * Runs on the UI thread when the spring call returned nothing or a block without a uuid. It
 * dismisses the progress, shows the error dialog and logs the failure.
 */
package com.qualatec.alarms;

import android.util.Log;

import com.qualatec.R;
import com.qualatec.util.widgets.AlertDialogs;

/*package*/ final class SpringItErrorTask implements Runnable {	
    final SpringItTask parent;
    
    SpringItErrorTask(SpringItTask parent) {
    	this.parent = parent;
    }

	@Override
	public final void run() {
		parent.activity.getSelf().dismissProgress();
		AlertDialogs.showMessage(parent.activity, parent.activity.getString(R.string.error_springing));
		Log.e("Qualatec-SpringItService", "Error springing - result from API /springit is null");
	}
}
