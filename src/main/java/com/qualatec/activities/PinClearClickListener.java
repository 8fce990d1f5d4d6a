/*
 * Clear button of the PIN dialog. It removes the stored passcode preference and refreshes the
 * passcode summary so the screen shows the change. Then it cancels the dialog.
 */
package com.qualatec.activities;

import android.content.DialogInterface;

final class PinClearClickListener implements android.content.DialogInterface.OnClickListener
{
    final PinLockClickListener pinLockListener;

    PinClearClickListener(PinLockClickListener lockListener)
    {
        pinLockListener = lockListener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        pinLockListener.activity.application.removePreference("passcode");
        pinLockListener.activity.updatePasscodeSummary();
        dialog.cancel();
    }
}
