/*
 * Entry point for managing a block's reminders. showReminderDialog lists the existing reminders
 * with Add and Done buttons, or, on a first visit with none, goes straight to addReminder.
 * addReminder stores a new reminder under the block and opens the editor on it. Each path reports
 * back through the optional onComplete runnable.
 */
package com.qualatec.activities.dialogs;

import android.app.AlertDialog;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Alarm;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.DateFormatter;

import java.util.List;

public final class Reminders {
    // On the first call with no reminders yet, goes straight to creating one.
    public static void showReminderDialog(final QualatecActivity activity, final Block item,
                                          boolean firstTime, final Runnable onComplete) {
        // The reminders property is cast unchecked to a list of blocks; a null value is handled
        // below.
        List<Block> reminders = (List<Block>) item.getProperty("reminders");

        // When this is not a first visit, the dialog is shown even with no reminders, and then
        // offers only Add and Done.
        if (!firstTime || (reminders != null && !reminders.isEmpty())) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

            dialog.setTitle(R.string.edit_reminders);

            if (reminders != null) {
                dialog.setAdapter(new ReminderAdapter(activity, reminders),
                        new ReminderClickListener(reminders, activity, item, onComplete));
            }

            dialog.setPositiveButton("Add", new AddReminderClickListener(activity, item, onComplete));
            dialog.setNegativeButton("Done", new CancelClickListener());
            AlertDialog created = dialog.create();
            // Tapping a row or Add also closes this dialog, so onComplete runs here as well as
            // after the editor finishes.
            created.setOnDismissListener(new ReminderDismissListener2(onComplete));
            activity.showDialog(created);
        } else {
            addReminder(activity, item, onComplete);
        }
    }

    static void addReminder(QualatecActivity activity, Block item, final Runnable onComplete) {
        EditReminderDialog dialog;
        Transaction dataAccess = QualatecActivity.getDataAccess();

        // The new reminder is created as a TASK item and cast to Alarm.
        Alarm newReminder = (Alarm) dataAccess.createItem(ContentType.TASK);
        dataAccess.setProperty(newReminder, "name", item.name);
        dataAccess.setProperty(newReminder, "owner", item);

        Block dateItem = dataAccess.createItem(ContentType.DATE_TIME_OBJECT);
        // The default date is 10:00 tomorrow: the start of today plus 34 hours.
        dataAccess.setProperty(dateItem, "date",
                DateFormatter.addHours(DateFormatter.getToday(), 34));
        dataAccess.setProperty(newReminder, "date", dateItem);
        dataAccess.setProperty(newReminder, "/meta/searchable", false);
        newReminder.editable = false;
        // All properties are set and the reminder is attached to the block before flushChanges,
        // and that call happens before the editor opens.
        dataAccess.addProperty(item, "reminders", newReminder);
        dataAccess.flushChanges();
        dialog = new EditReminderDialog(activity, item, newReminder, true);
        dialog.setDismissCallback(new RunOnCompleteCallback(onComplete));
        activity.showDialog(dialog);
    }
}
