/*
 * Set button of the PIN dialog. It stores the field's text as the passcode preference, refreshes
 * the summary and cancels the dialog.
 */
package com.qualatec.activities;

import android.content.DialogInterface;
import android.widget.EditText;

final class PinSaveClickListener implements android.content.DialogInterface.OnClickListener
{
    final EditText passcodeField;
    final PinLockClickListener pinLockListener;

    PinSaveClickListener(PinLockClickListener lockListener, EditText editText)
    {
        pinLockListener = lockListener;
        passcodeField = editText;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The text is saved as typed, so an empty field stores an empty string instead of removing
        // the passcode as Clear does.
        pinLockListener.activity.application.putStringPreference("passcode", passcodeField.getText().toString());
        pinLockListener.activity.updatePasscodeSummary();
        dialog.cancel();
    }
}
