package com.qualatec.activities;

import android.content.Intent;
import android.net.Uri;

import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.fragments.UriListener;

/**
 * Listener for when the user clicks the action button and initiates
 * an action intent for the purpose of link destination activation
 * and closing the activity.
 */
final class AnnouncementActionListener implements UriListener {

	final AnnouncementActivity activity;
	
	AnnouncementActionListener(AnnouncementActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onPicked(Uri uri) {
		// Create the intent to view it
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// The view intent starts before finish, so the target opens over the closing announcement.
		activity.startActivity(intent);
		
		// Go away
		activity.finish();	
		
		// Metrics
		MixpanelHelper.trackEvent(activity.getSelf(), activity.getActivityOrigin(), "Announcement - Action Taken", new AnnouncementActionMetric(this, uri));
	}
	
}
