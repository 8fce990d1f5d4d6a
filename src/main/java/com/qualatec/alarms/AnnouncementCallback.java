/*
 * Receives the result of an announcement fetch as a dataflow variable. It copies the JSON objects
 * into the owning service's list in array order and then asks the service to show them in the
 * stored activity. Failures never propagate: a null array or any exception is only logged.
 */
package com.qualatec.alarms;

import android.util.Log;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.util.ViewAction;
import com.qualatec.util.dataflow.DataflowVariable;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stores the fetched announcements and shows them.
 */
public final class AnnouncementCallback implements ViewAction {
	
	final AnnouncementService owner;
	final QualatecActivity activity;
	
	public AnnouncementCallback(AnnouncementService owner, QualatecActivity activity) {
		this.owner = owner;
		this.activity = activity;
	}
	
	@Override
	public final void accept(Object ret) {
		final DataflowVariable variable = (DataflowVariable)ret;
		
		try {
			JSONArray announcements = (JSONArray)variable.get();
			if(announcements == null) {
				Log.e("AnnouncementService", "fetchAndShowAnnouncements() announcements is null");
			} else {
				// The list is replaced before the loop. If a later element fails to cast, the
				// service keeps a partly filled list and showAnnouncements is skipped.
				owner.announcements = new LinkedList<JSONObject>();
				
				for(int i = 0; i < announcements.length(); i++) {
					owner.announcements.add((JSONObject)announcements.get(i));
				}
				
				owner.showAnnouncements(activity);
			}
		} catch(Exception e) {
			Log.e("AnnouncementService", "fetchAndShowAnnouncements() error " + e);
		}
	}
}
