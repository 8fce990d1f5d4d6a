/*
 * Negative-button handler of the logout confirmation dialog. A click reports cancel to the owner's
 * callback.
 */
package com.qualatec;

import android.content.DialogInterface;

final class LogoutNegativeListener
	implements DialogInterface.OnClickListener
{
	final LogoutConfirmDialog owner;

	LogoutNegativeListener(LogoutConfirmDialog owner)
	{
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		owner.callback.cancel();
	}

}
