package com.qualatec.activities;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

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
			// The lookup API takes a list, so the single UUID is wrapped in a one-element list.
			List<String> uuids = new ArrayList<String>();
			uuids.add(uuid);
			// Written off the UI thread; the UI runnable is posted only after the assignment.
			activity.attachment = activity.getQualatecApplication()
					.getDataAccess().findByUuids(uuids);
			activity.runOnUiThread(new AttachmentLookupDoneRunnable(this));
		} catch (Exception e) {
			// On failure nothing is posted, so the done step never runs.
			Log.e("Qualatec-AttachmentGalleryActivity",
					"Error looking up block by uuid", e);
		}
	}

}
