/*
 * Runs on the UI thread after a successful spring and sync. It dismisses the progress and hands
 * the new block to the fragment when there is one. It then starts sharing when services were
 * chosen.
 */
package com.qualatec.alarms;

import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;

/*package*/final class SpringItSuccessTask implements Runnable {
    final SpringItCallback callback;
    
    SpringItSuccessTask(SpringItCallback callback) {
    	this.callback = callback;
    }

	@Override
	public final void run() {
		callback.parent.activity.getSelf().dismissProgress();
		if(callback.parent.fragment != null) {
			callback.parent.fragment.onModelSelected(callback.block);
		}
		
		if(callback.parent.services != null && !callback.parent.services.isEmpty()) {
			final QualatecActivity activity = callback.parent.activity;
			// trackTask receives the share request, built from the block's uuid, source, message
			// and services, together with a SpringItShareCallback that reports the per-service
			// results.
			activity.getSelf().trackTask(QualatecApplication.getInstanceLegacy().getDataManager().shareSpring(callback.block.uuid, callback.parent.source, callback.parent.message, callback.parent.services), new SpringItShareCallback(activity));
		}
	}
}
