/*
 * Shows a title-less dialog around a DateTimePicker seeded from a given date, with time selection
 * turned on. Its Set button clears the picker's focus, reports the picked time to the listener
 * field when one is set, and dismisses. Reset calls reset on the picker, and Cancel cancels the
 * dialog. The listener is assigned after construction.
 */
package com.qualatec.activities.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.qualatec.R;
import com.qualatec.util.widgets.DateTimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Shows a dialog that let's a user pick a time!
 */
public final class DateTimePickerDialog extends Dialog
{
    /** The picker */
    DateTimePicker picker;

    /** Listens for new selections */
    public DateSelectionListener listener;

    public DateTimePickerDialog(Context context, Date currentDate)
    {
        super(context);

        // requestWindowFeature must come before setContentView; Android throws if a feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.date_time_picker_dialog);


        picker = (DateTimePicker) findViewById(R.id.date_time_picker_dialog_picker);
        picker.setShowTime(true);

        findViewById(R.id.date_time_picker_dialog_set).setOnClickListener(new DateSetClickListener(this));
        findViewById(R.id.date_time_picker_dialog_reset).setOnClickListener(new DateResetClickListener(this));
        findViewById(R.id.date_time_picker_dialog_cancel).setOnClickListener(new DateCancelClickListener(this));

        // set the default time
        Calendar c = Calendar.getInstance();
        c.setTime(currentDate);

        picker.setSelectedCalendar(c);
    }
}
