/*
 * Opens a DateTimePickerDialog for EditReminderDialog and routes the picked date back through
 * ReminderDateSelectedListener, which updates the dialog.
 */
package com.qualatec.activities.dialogs;

import android.view.View;

import com.qualatec.activities.QualatecActivity;

import java.util.Date;

final class DateClickListener implements View.OnClickListener {
    final EditReminderDialog dialog;
    final QualatecActivity activity;

    DateClickListener(EditReminderDialog dialog, QualatecActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The pending, unsaved choice in dialog.date takes priority; the reminder's modified date
        // is used only when nothing has been picked yet.
        final Date modDate = dialog.date != null ? dialog.date : dialog.reminder.getModifiedDate();
        final DateTimePickerDialog picker = new DateTimePickerDialog(activity, modDate);
        picker.listener = new ReminderDateSelectedListener(dialog, activity);
        activity.showDialog(picker);
    }

}
