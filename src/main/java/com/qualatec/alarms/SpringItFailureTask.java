/*
 * Runs on the UI thread when the sync after a spring fails. It dismisses the progress, shows a
 * short toast and logs the exception with its stack trace.
 */
package com.qualatec.alarms;

import android.util.Log;
import android.widget.Toast;

import com.qualatec.R;

/*package*/final class SpringItFailureTask implements Runnable {
    final SpringItCallback parent;
    /**
     * Kept only for the log entry.
     */
    final Exception error;
    
    SpringItFailureTask(SpringItCallback parent, Exception error) {
    	this.parent = parent;
    	this.error = error;
    }

	@Override
	public final void run() {
		parent.parent.activity.getSelf().dismissProgress();
		Toast.makeText(parent.parent.activity.getSelf(), parent.parent.activity.getString(R.string.error_springing), Toast.LENGTH_SHORT).show();
		Log.e("Qualatec-SpringItService", "Error syncing in SpringItService.", error);
	}
}
