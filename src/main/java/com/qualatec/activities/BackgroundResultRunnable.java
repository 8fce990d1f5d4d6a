/*
 * Delivers a BackgroundTask's loaded result on the UI thread by passing it to onLoadComplete.
 */
package com.qualatec.activities;

/**
 * Runnable for the results of a {@code BackgroundTask}.
 */
final class BackgroundResultRunnable implements Runnable {

	final BackgroundTask task;
	final Object result;
	
	BackgroundResultRunnable(BackgroundTask task, Object result) {
		this.task = task;
		this.result = result;
	}
	
	@Override
	public final void run() {
		// The result is discarded if the task requires an active session and it is no longer
		// active.
		if (!task.requireActive || task.activity.application.isSessionActive()) {
			task.onLoadComplete(result);
		}
	}
	
}
