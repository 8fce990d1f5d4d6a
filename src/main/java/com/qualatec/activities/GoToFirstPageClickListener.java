/*
 * Click handler for the first home tab: it pops every back stack entry, animates the tab change
 * from the current page to page 0, then moves the pager there.
 */
package com.qualatec.activities;

import android.support.v4.app.FragmentManager;
import android.view.View;

final class GoToFirstPageClickListener implements View.OnClickListener {
  final HomeActivity activity;

	GoToFirstPageClickListener(HomeActivity    activity)	{
		this.activity	=	activity;
	}

	@Override public final void onClick(final View    v)	{
		activity.getSupportFragmentManager().popBackStack(null,
				FragmentManager.POP_BACK_STACK_INCLUSIVE);
		HomeActivity.animateTabChange(activity, activity.viewPager
				.getCurrentItem(), 0);
		activity.viewPager.setCurrentItem(0);
	}
}
