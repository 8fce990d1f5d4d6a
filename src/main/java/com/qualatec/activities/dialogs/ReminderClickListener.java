/*
 * Handles a tap on a reminder row. It opens the edit dialog for that reminder and reopens the
 * reminder list through ReminderCompleteCallback when the edit finishes.
 */
package com.qualatec.activities.dialogs;

import android.content.DialogInterface;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.block.Block;

import java.util.List;

final class ReminderClickListener implements DialogInterface.OnClickListener {

    final List<Block> reminders;
    final QualatecActivity activity;
    final Block item;
    final Runnable onDone;
    ReminderClickListener(List<Block> reminders, QualatecActivity activity, Block item, Runnable onDone) {
        this.reminders = reminders;
        this.activity = activity;
        this.item = item;
        this.onDone = onDone;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is the tapped row, an index into the same list that the ReminderAdapter displays.
        Block reminder = reminders.get(which);
        // The last argument is false here, whereas addReminder passes true for a reminder it has
        // just created.
        EditReminderDialog created = new EditReminderDialog(activity, item, reminder, false);
        created.setDismissCallback(new ReminderCompleteCallback(this));
        activity.showDialog(created);
    }
}
