/*
 * On click, calls reset on the owning dialog's picker; the dialog stays open, so the user can keep
 * picking.
 */
package com.qualatec.activities.dialogs;

import android.view.View;

/**
 * Resets the picker!
 */
final class DateResetClickListener implements View.OnClickListener
{
    private final DateTimePickerDialog owner;

    DateResetClickListener(DateTimePickerDialog owner)
    {
        this.owner=owner;
    }

    @Override
    public final void onClick(View v)
    {
        owner.picker.reset();
    }
}
