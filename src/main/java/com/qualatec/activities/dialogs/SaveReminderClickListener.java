/*
 * Saves the reminder dialog's choices in one transaction: notes, enabled, repeat settings for the
 * selected frequency code, the chosen date and a computed next fire time. It then shows a toast
 * and dismisses the dialog. The code comes from frequencyValues at the spinner's position, so it
 * stays right whichever options the spinner holds. All repeat flags are reset first, so only the
 * flags for the chosen code remain set.
 */
package com.qualatec.activities.dialogs;

import android.view.View;
import android.widget.Toast;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.DateFormatter;

import java.util.Calendar;
import java.util.Date;

final class SaveReminderClickListener implements View.OnClickListener {
    final EditReminderDialog dialog;
    final QualatecActivity activity;
    final Block reminder;

    SaveReminderClickListener(EditReminderDialog dialog, QualatecActivity activity, Block reminder) {
        this.dialog = dialog;
        this.activity = activity;
        this.reminder = reminder;
    }

    @Override
    public final void onClick(View v) {
        // Position to code: on a weekend date code 2 is absent, so position 2 means code 3,
        // weekly.
        final int frequencySelection = (Integer)dialog.frequencyValues.get(dialog.frequencySpinner.getSelectedItemPosition());
        final Transaction tx = QualatecActivity.getDataAccess();
        tx.setProperty(reminder, "notes", dialog.notesField.getText());
        // Saving always marks the reminder enabled.
        tx.setProperty(reminder, "enabled", true);

        // Clear the repeat flags before applying the selected frequency
        final Block freqBlock = dialog.reminder.getBlock("frequency");
        tx.setProperty(freqBlock, "repeatDayOfMonth", false);
        tx.setProperty(freqBlock, "repeatDayOfWeek", false);
        tx.setProperty(freqBlock, "repeatOnSu", false);
        tx.setProperty(freqBlock, "repeatOnMo", false);
        tx.setProperty(freqBlock, "repeatOnTu", false);
        tx.setProperty(freqBlock, "repeatOnWe", false);
        tx.setProperty(freqBlock, "repeatOnTh", false);
        tx.setProperty(freqBlock, "repeatOnFr", false);
        tx.setProperty(freqBlock, "repeatOnSa", false);

        // Codes come from populateFrequencySpinner, which produces only 0 to 6.
        switch(frequencySelection) {
            case 0: {
                tx.setProperty(freqBlock, "repeat", "Never");
                break;
            }
            case 1: {
                tx.setProperty(freqBlock, "repeat", "Daily");
                break;
            }
            case 2: {
                tx.setProperty(freqBlock, "repeat", "Weekdays");
                break;
            }
            // Weekly repeats on the selected date's weekday; a date on a Thursday sets repeatOnTh.
            case 3: {
                tx.setProperty(freqBlock, "repeatDayOfWeek", true);
                Date selectedDate = dialog.date;
                // Calendar.getInstance uses the default time zone and locale, which decide the
                // weekday.
                Calendar calDate = Calendar.getInstance();
                calDate.setTime(selectedDate);
                final String dowProp;
                switch(calDate.get(Calendar.DAY_OF_WEEK)) {
                    case Calendar.SUNDAY:
                        dowProp = "repeatOnSu";
                        break;
                    case Calendar.MONDAY:
                        dowProp = "repeatOnMo";
                        break;
                    case Calendar.TUESDAY:
                        dowProp = "repeatOnTu";
                        break;
                    case Calendar.WEDNESDAY:
                        dowProp = "repeatOnWe";
                        break;
                    case Calendar.THURSDAY:
                        dowProp = "repeatOnTh";
                        break;
                    case Calendar.FRIDAY:
                        dowProp = "repeatOnFr";
                        break;
                    case Calendar.SATURDAY:
                        dowProp = "repeatOnSa";
                        break;
                    default:
                        // DAY_OF_WEEK always lies between SUNDAY and SATURDAY, so this branch is
                        // not reached.
                        throw new IllegalArgumentException("I don't think this is possible");
                }
                tx.setProperty(freqBlock, dowProp, true);
                tx.setProperty(freqBlock, "repeat", "Weekly");
                break;
            }
            case 4: {
                // Monthly on the same weekday-in-week, such as the second Tuesday; this matches
                // the monthly_on_day_count item.
                tx.setProperty(freqBlock, "repeatDayOfWeek", true);
                tx.setProperty(freqBlock, "repeat", "Monthly");
                break;
            }
            case 5: {
                // Monthly on the same day number; the constructor maps this flag back to code 5.
                tx.setProperty(freqBlock, "repeat", "Monthly");
                tx.setProperty(freqBlock, "repeatDayOfMonth", true);
                break;
            }
            case 6: {
                tx.setProperty(freqBlock, "repeat", "Yearly");
                break;
            }
        }

        // With a date, seconds are cleared, and the date is written into the "date" block that the
        // dialog constructor ensures exists. nextFireTime is then computed from that date and the
        // reminder's frequency block.
        if (dialog.date != null) {
            dialog.date = DateFormatter.clearSeconds(dialog.date);
            tx.setProperty(reminder.getBlock("date"), "date", dialog.date);
            Block dateRef = reminder.getBlock("nextFireTime");
            // The nextFireTime block is created on the first save and reused afterwards.
            if (dateRef == null) {
                dateRef = tx.createItem(ContentType.DATE_TIME_OBJECT);
                tx.setProperty(reminder, "nextFireTime", dateRef);
            }
            tx.setProperty(dateRef, "date", DateFormatter.nextOccurrence(dialog.date, reminder.getBlock("frequency")));
            tx.setProperty(reminder, "nextFireTime", dateRef);
        }
        // Nothing above is written until this flush.
        tx.flushChanges();
        // The toast depends on the reminder's modified date: none gives a no-date warning, and a
        // past one with no repeat (code 0) gives a past-date warning. Otherwise the toast confirms
        // the reminder is set.
        if (reminder.getModifiedDate() == null) {
            Toast.makeText(activity, R.string.reminder_no_date_warning, Toast.LENGTH_LONG).show();
        }
        else if (reminder.getModifiedDate().getTime() < System.currentTimeMillis() && frequencySelection == 0) {
            Toast.makeText(activity, R.string.reminder_date_past_warning, Toast.LENGTH_LONG).show();
        }
        else {
            Toast.makeText(activity, R.string.reminder_set_msg, Toast.LENGTH_LONG).show();
        }
        dialog.dismiss();
    }

}
