/*
 * Runnable that shows the web view of the task's announcement fragment.
 */
package com.qualatec.fragments;

final class AnnouncementRunnable implements Runnable {
	final AnnouncementTask task;
	
	AnnouncementRunnable(AnnouncementTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		AnnouncementFragment.showWebView(task.fragment);
	}
}
