/*
 * Builds analytics properties for an announcement being shown, holding its key. Errors are logged,
 * not thrown, so construction always completes.
 */
package com.qualatec.activities;

import android.util.Log;

import org.json.JSONObject;

/**
 * Metric tracker for the announcement.
 */
final class AnnouncementShownMetric extends JSONObject {

	final AnnouncementActivity activity;
	
	AnnouncementShownMetric(AnnouncementActivity activity) {
		this.activity = activity;
		
		try {
			put("Key", activity.announcement.getKey());
		} catch (Exception e) {
			Log.w("Qualatec-AnnouncementActivity", "Error tracking announcement metric.", e);
		}
	}
	
}
