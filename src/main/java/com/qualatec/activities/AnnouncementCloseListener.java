/*
 * Closes the announcement screen when refresh is invoked, by finishing the activity held in the
 * field.
 */
package com.qualatec.activities;

import com.qualatec.fragments.Refreshable;

/**
 * Finishes the announcement activity.
 */
final class AnnouncementCloseListener implements Refreshable {

	final AnnouncementActivity activity;
	
	AnnouncementCloseListener(AnnouncementActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void refresh() {
		activity.finish();
	}
	
}
