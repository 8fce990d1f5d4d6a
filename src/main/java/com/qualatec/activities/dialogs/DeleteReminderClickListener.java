/*
 * Deletes an existing reminder from EditReminderDialog. It clears any posted notification for it,
 * deletes the reminder item and unlinks it from the owning block, then dismisses the dialog. The
 * constructor arguments come in the reverse order of CancelReminderClickListener: reminderA is the
 * reminder and reminderB the owning block.
 */
package com.qualatec.activities.dialogs;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.alarms.ReminderScheduler;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;

final class DeleteReminderClickListener implements View.OnClickListener {
    final EditReminderDialog dialog;
    final QualatecActivity activity;
    final Block reminderA;
    final Block reminderB;

    DeleteReminderClickListener(EditReminderDialog dialog, QualatecActivity activity, Block reminderA, Block reminderB) {
        this.dialog = dialog;
        this.activity = activity;
        this.reminderA = reminderA;
        this.reminderB = reminderB;
    }

    @Override
    public final void onClick(View v) {
        // The notification id comes from ReminderScheduler for this reminder, so an alert already
        // shown for it is removed before its data goes.
        NotificationManager notes = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notes.cancel(ReminderScheduler.getReminderId(reminderA));

        final Transaction tx = QualatecActivity.getDataAccess();
        tx.deleteItem(reminderA);
        tx.removeProperty(reminderB, "reminders", reminderA);
        // The deletion and the unlinking are queued on the same transaction and written by this
        // single flush.
        tx.flushChanges();
        dialog.dismiss();
    }

}
