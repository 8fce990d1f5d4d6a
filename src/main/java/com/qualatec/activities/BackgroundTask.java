package com.qualatec.activities;

import android.util.Log;

import java.io.IOException;

/**
 * Provides an easier way to perform background loading for an activity.
 */
public abstract class BackgroundTask implements Runnable {
	
	QualatecActivity activity;
	/**
	 * When true, work and callbacks are skipped unless the application session is active.
	 */
	boolean requireActive;
	
	public BackgroundTask(QualatecActivity activity) {
		// The dummy byte only selects the private constructor; requireActive always starts true.
		this(activity, (byte) 0);
	}
	
	private BackgroundTask(QualatecActivity activity, @SuppressWarnings("unused") byte unused) {
		this.activity = activity;
		this.requireActive = true;
	}
	
	/**
	 * Loads data that would be processed and notified back upon
	 * completion.
	 * @return Value to be passed to the {@link #onLoadComplete(Object)} callback
	 * @throws IOException if the data can't be loaded
	 */
	public abstract Object loadData() throws IOException;
	
	/**
	 * Callback when the data is loaded.
	 * @param result Must cast this to the correct type manually.
	 */
	public abstract void onLoadComplete(Object result);
	
	/**
	 * Called when a loading operation fails.
	 * @param error The error that was encountered.
	 */
	public abstract void onLoadFailed(Exception error);
	
	@Override
	public final void run() {
		// Nothing is loaded when the activity is destroyed or, if required, the session is
		// inactive.
		if (!activity.isDestroyed() 
				&& (!requireActive || activity.application.isSessionActive())) {
			try {
				Object result = loadData();
				// Results are delivered on the UI thread, so onLoadComplete may touch views.
				activity.runOnUiThread(new BackgroundResultRunnable(this, result));
			} catch (Exception e) {
				// Any exception, not only IOException, is routed to onLoadFailed on the UI thread.
				Log.e("QualatecActivity", e.toString());
				activity.runOnUiThread(new BackgroundErrorRunnable(this,e));
			}
		}
	}
	
}
