/*
 * Positive-button handler of the logout confirmation dialog. A click reports confirm to the
 * owner's stored callback.
 */
package com.qualatec;

import android.content.DialogInterface;

final class LogoutPositiveListener
	implements DialogInterface.OnClickListener
{
	final LogoutConfirmDialog owner;
	
	LogoutPositiveListener(LogoutConfirmDialog owner)
	{
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which)
	{
		owner.callback.confirm();
	}

}
