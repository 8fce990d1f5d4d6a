/*
 * Dialog button handler that starts creating a new reminder for the stored block and passes along
 * the completion runnable, which may be null.
 */
package com.qualatec.activities.dialogs;

import android.content.DialogInterface;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.block.Block;

final class AddReminderClickListener implements DialogInterface.OnClickListener {

    final QualatecActivity activity;
    final Block item;
    final Runnable onDone;

    AddReminderClickListener(QualatecActivity activity, Block item, Runnable run) {
        this.activity = activity;
        this.item = item;
        onDone = run;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The button index is ignored.
        Reminders.addReminder(activity, item, onDone);
    }
}
