/*
 * Carries a load error back to a BackgroundTask on the UI thread and passes it to onLoadFailed.
 */
package com.qualatec.activities;

/**
 * Background task runnable for handling an error.
 */
final class BackgroundErrorRunnable implements Runnable {

	final BackgroundTask task;
	final Exception error;
	
	BackgroundErrorRunnable(BackgroundTask task, Exception error) {
		this.task = task;
		this.error = error;
	}
	
	@Override
	public final void run() {
		// Drops the error when the task requires an active session and the session has since
		// ended.
		if (!task.requireActive || task.activity.application.isSessionActive()) {
			task.onLoadFailed(error);
		}
	}
	
}
