/*
 * Loads a block by UUID through the shared database helper and stores it in the gallery activity's
 * attachment field. It then posts AttachmentLookupDoneRunnable to the UI thread to show the
 * gallery.
 */
package com.qualatec.activities;

import android.util.Log;

import com.qualatec.daos.DataProvider;

/**
 * Look up the attachment for the gallery.
 */
final class AttachmentLookupTask implements Runnable {

	final AttachmentGalleryActivity activity;
	final String uuid;
	
	AttachmentLookupTask(AttachmentGalleryActivity activity, String uuid) {
		this.activity = activity;
		this.uuid = uuid;
	}
	
	@Override
	public final void run() {
		try {
			// The field is set before the UI runnable is posted, so showGallery reads the loaded
			// attachment.
			activity.attachment = DataProvider.getDbHelper().findByUuid(uuid);
			activity.runOnUiThread(new AttachmentLookupDoneRunnable(this));
		} catch (Exception e) {
			Log.e("Qualatec-AttachmentGalleryActivity",
					"Error looking up block by uuid", e);
		}
	}

}
