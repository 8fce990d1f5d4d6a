package com.qualatec.activities;

/**
 * Show the UI after the lookup is complete.
 */
final class AttachmentLookupDoneRunnable implements Runnable {

	final AttachmentLookupTask task;
	
	AttachmentLookupDoneRunnable(AttachmentLookupTask task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		// Runs on the UI thread once the attachment field is set.
		task.activity.showGallery();
	}

}
