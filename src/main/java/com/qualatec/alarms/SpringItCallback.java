/*
 * Receives the sync outcome after a spring and hands each outcome to a Runnable run on the
 * activity's UI thread. It keeps the springed block for the success path.
 */
package com.qualatec.alarms;

import com.qualatec.async.SyncListener;
import com.qualatec.models.block.Block;

/*package*/final class SpringItCallback implements SyncListener {
	
    final SpringItTask parent;
    /**
     * The block returned by the spring, which is passed to the fragment and used for sharing.
     */
    final Block block;
    
    SpringItCallback(SpringItTask parent, Block block) {
    	this.parent = parent;
    	this.block = block;
    }

	@Override
	public final void onSuccess() {
		parent.activity.runOnUiThread(new SpringItSuccessTask(this));
	}

	@Override
	public final void onFailure(Exception e) {
		parent.activity.runOnUiThread(new SpringItFailureTask(this, e));
	}
}
