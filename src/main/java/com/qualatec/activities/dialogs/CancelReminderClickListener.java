/*
 * Handles Cancel in EditReminderDialog. For a reminder created for this dialog, it deletes the
 * reminder and removes it from the owning block's "reminders" property in one flushed transaction,
 * so an abandoned new reminder is not kept. An existing reminder is left as stored and the dialog
 * is simply cancelled.
 */
package com.qualatec.activities.dialogs;

import android.view.View;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;

final class CancelReminderClickListener implements View.OnClickListener {
    final EditReminderDialog dialog;
    final QualatecActivity activity;
    final Block reminderA;
    final Block reminderB;

    CancelReminderClickListener(EditReminderDialog dialog, QualatecActivity activity, Block reminderA, Block reminderB) {
        this.dialog = dialog;
        this.activity = activity;
        this.reminderA = reminderA;
        this.reminderB = reminderB;
    }

    @Override
    public final void onClick(View v) {
        // EditReminderDialog passes the owning block as reminderA and the reminder as reminderB.
        if (dialog.isNew) {
            final Transaction tx = QualatecActivity.getDataAccess();
            tx.deleteItem(reminderB);
            tx.removeProperty(reminderA, "reminders", reminderB);
            tx.flushChanges();
        }
        dialog.cancel();
    }

}
