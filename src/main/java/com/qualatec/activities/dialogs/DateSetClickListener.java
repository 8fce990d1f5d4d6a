package com.qualatec.activities.dialogs;

import android.view.View;

/**
 * Sets the new time
 */
final class DateSetClickListener implements View.OnClickListener
{
    private final DateTimePickerDialog owner;

    DateSetClickListener(DateTimePickerDialog owner)
    {
        this.owner=owner;
    }

    @Override
    public final void onClick(View v)
    {
        // get any structured edits from the keyboard
        owner.picker.clearFocus();

        // send back the selection
        if (owner.listener != null)
        {
            // The listener is optional; without one the dialog simply closes.
            DateSelectionListener listener1 = owner.listener;

            listener1.onDateSelected(owner.picker.getSelectedCalendar().getTime());
        }

        // The dialog is dismissed whether or not a listener received the date.
        owner.dismiss();
    }
}
