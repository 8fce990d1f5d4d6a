/*
 * Click handler that starts the My Stuff screen from the FPV activity with an explicit Intent.
 */
package com.qualatec.activities;

import android.content.Intent;
import android.view.View;

final class OpenMyStuffClickListener implements View.OnClickListener {
  final FPVActivity activity;

	OpenMyStuffClickListener(FPVActivity	activity)	{
		this.activity	=	activity;
	}

	@Override public final void onClick(View	v)	{
          activity.startActivity(new Intent(activity, MyStuffActivity.class));
	}
}
