/*
 * Runnable that moves the home screen's pager to its first page.
 */
package com.qualatec.activities;

final class ShowFirstPageRunnable implements Runnable {
  final HomeActivity activity;

	ShowFirstPageRunnable(HomeActivity	activity)	{
		this.activity	=	activity;
	}

	@Override public final void run()	{
		activity.viewPager.setCurrentItem(0);
	}
}
