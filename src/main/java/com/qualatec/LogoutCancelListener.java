/*
 * When the logout confirmation dialog is cancelled, for example with back, it reports cancel to
 * the owner's callback.
 */
package com.qualatec;

import android.content.DialogInterface;

final class LogoutCancelListener
	implements DialogInterface.OnCancelListener
{
	final LogoutConfirmDialog owner;

	LogoutCancelListener(LogoutConfirmDialog owner)
	{
		this.owner = owner;
	}

	public final void onCancel(DialogInterface dialog)
	{
		owner.callback.cancel();
	}

}
