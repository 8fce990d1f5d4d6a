/*
 * Receives the picked date for EditReminderDialog, stores it as the pending date, refreshes the
 * date button and rebuilds the frequency spinner so its labels match the new date.
 */
package com.qualatec.activities.dialogs;

import com.qualatec.activities.QualatecActivity;

import java.util.Date;

final class ReminderDateSelectedListener implements DateSelectionListener {
    final EditReminderDialog dialog;
    final QualatecActivity activity;

    ReminderDateSelectedListener(EditReminderDialog dialog, QualatecActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void onDateSelected(Date date) {
        dialog.date = date;
        dialog.updateDateButton(activity, date);
        // The selected code, not the position, is carried over, because positions shift when the
        // weekday option appears or disappears.
        dialog.populateFrequencySpinner(activity, dialog.frequencySpinner, dialog.date, (Integer)dialog.frequencyValues.get(dialog.frequencySpinner.getSelectedItemPosition()));
    }

}
