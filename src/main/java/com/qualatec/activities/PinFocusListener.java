/*
 * Watches the PIN field's focus and, once the field gains it, sets the dialog window's soft input
 * mode to always visible. Losing focus changes nothing, so the mode stays set after it is first
 * applied.
 */
package com.qualatec.activities;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;

final class PinFocusListener implements android.view.View.OnFocusChangeListener
{
    final AlertDialog dialog;
    final PinLockClickListener pinLockListener;

    PinFocusListener(PinLockClickListener lockListener, AlertDialog alertDialog)
    {
        pinLockListener = lockListener;
        dialog = alertDialog;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus)
    {
        if(!hasFocus)
            return;
        else
        {
            // Bring up the keyboard as soon as the PIN field gets focus
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            return;
        }
    }
}
