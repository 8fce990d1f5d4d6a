/*
 * Builds the analytics properties for an announcement action as a JSON object holding the
 * announcement key and the destination URI.
 */
package com.qualatec.activities;

import android.net.Uri;
import android.util.Log;

import org.json.JSONObject;

/**
 * Action taken metric tracker.
 */
final class AnnouncementActionMetric extends JSONObject {

	final AnnouncementActionListener parent;
	final Uri uri;
	
	AnnouncementActionMetric(AnnouncementActionListener parent, Uri uri) {
		this.parent = parent;
		this.uri = uri;
		
		// Any failure, including a missing announcement, is logged and leaves the object with only
		// the entries put before it.
		try {
			put("Key", parent.activity.announcement.getKey());
			put("Destination Path", uri);
		} catch (Exception e) {
			Log.w("Qualatec-AnnouncementActivity", "Error tracking announcement metric.", e);
		}
	}
	
}
