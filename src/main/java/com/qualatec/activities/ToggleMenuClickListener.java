/*
 * Click handler that opens the home feed through the activity's openFeed, passing the activity
 * itself.
 */
package com.qualatec.activities;

import android.view.View;

final class ToggleMenuClickListener implements View.OnClickListener {
  final HomeActivity activity;

	ToggleMenuClickListener(HomeActivity	activity)	{
		this.activity	=	activity;
	}

	@Override public final void onClick(View	view)	{
		activity.openFeed(activity);
	}
}
