/*
 * Runs EditReminderDialog's optional dismiss callback on every dismissal of the dialog.
 */
package com.qualatec.activities.dialogs;

import android.content.DialogInterface;

final class ReminderDismissListener implements DialogInterface.OnDismissListener {
    final EditReminderDialog dialog;

    ReminderDismissListener(EditReminderDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface intf) {
        if (dialog.dismissCallback != null) dialog.dismissCallback.onDone();
    }

}
