/*
 * Builds analytics properties holding only the announcement's key. A failure is logged instead of
 * thrown, leaving the object empty.
 */
package com.qualatec.activities;

import android.util.Log;

import org.json.JSONObject;

/**
 * Metric tracker for the announcement.
 */
final class AnnouncementMetric extends JSONObject {

	final AnnouncementActivity activity;
	
	AnnouncementMetric(AnnouncementActivity activity) {
		this.activity = activity;
		
		try {
			put("Key", activity.announcement.getKey());
		} catch (Exception e) {
			Log.w("Qualatec-AnnouncementActivity", "Error tracking announcement metric.", e);
		}
	}
	
}
