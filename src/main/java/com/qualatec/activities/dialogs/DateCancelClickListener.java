/*
 * Cancels the owning date-time picker dialog on click, without calling onDateSelected on its
 * listener.
 */
package com.qualatec.activities.dialogs;

import android.view.View;

/**
 * Just cancels the dialog!
 */
final class DateCancelClickListener implements View.OnClickListener
{
    private final DateTimePickerDialog owner;

    DateCancelClickListener(DateTimePickerDialog owner)
    {
        this.owner=owner;
    }

    @Override
    public final void onClick(View v)
    {
        owner.cancel();
    }
}
