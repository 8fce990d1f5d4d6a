/*
 * Dialog button handler that cancels the dialog first, then logs the user out through the launch
 * activity.
 */
package com.qualatec.activities;

import android.content.DialogInterface;

final class LaunchCancelListener implements DialogInterface.OnClickListener {
    final LaunchActivity activity;

	LaunchCancelListener(final LaunchActivity    activity)	{
		this.activity	=	activity;
	}

	@Override public final void onClick(final DialogInterface    dialog,
			final int    which)	{
          dialog.cancel();
          activity.logout();
	}
}
