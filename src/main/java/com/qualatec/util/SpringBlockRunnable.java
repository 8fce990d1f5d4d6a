/*
 * Asks the data manager to create a spring from a list of ids and delivers the resulting block
 * through the ViewAction only after a sync succeeds. SpringCallback and the two dialog runnables
 * read this object's fields. A null result or an exception hides the progress and shows an error
 * dialog on the UI thread.
 */
package com.qualatec.util;

import android.util.Log;

import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.block.Block;

import java.util.List;

public final class SpringBlockRunnable implements Runnable {

		final List ids;
		final QualatecActivity activity;
		final ViewAction callback;

		public SpringBlockRunnable( List ids, QualatecActivity activity, ViewAction callback ) {
			this.ids = ids;
			this.activity = activity;
			this.callback = callback;
		}

		@Override
		public final void run() {
			try {
				Block block = QualatecApplication.getInstanceLegacy().getDataManager().createSpring( ids, null );

				if ( block != null ) {
					// Nothing is delivered here; the attached SpringCallback hands the block on
					// once the sync reports success.
					activity.attachListener( new SpringCallback( SpringBlockRunnable.this, block ) );
				}
				else {
					activity.dismissProgress();
					activity.runOnUiThread( new ToastSpringFailureRunnable( SpringBlockRunnable.this ) );
				}
			}
			catch ( Exception ex ) {
				activity.dismissProgress();
				activity.runOnUiThread( new ToastSpringExceptionRunnable( SpringBlockRunnable.this ) );
				Log.e( "SpringFPV", "Error springing block", ex );
			}
		}
	}
