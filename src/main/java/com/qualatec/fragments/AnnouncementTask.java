/*
 * Timer task that, from the Timer's own thread, passes an AnnouncementRunnable to the fragment's
 * runOnUi instead of showing the web view itself.
 */
package com.qualatec.fragments;

import java.util.TimerTask;

final class AnnouncementTask extends TimerTask {
	final AnnouncementFragment fragment;
	
	AnnouncementTask(AnnouncementFragment fragment)	{
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		fragment.runOnUi(new AnnouncementRunnable(this));
	}
}
