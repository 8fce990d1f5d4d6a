/*
 * Runs the optional completion runnable whenever the reminder list dialog is dismissed, whether by
 * Done, by tapping a row or Add, or by cancelling.
 */
package com.qualatec.activities.dialogs;

import android.content.DialogInterface;

final class ReminderDismissListener2
        implements android.content.DialogInterface.OnDismissListener {

    final Runnable onDone;

    ReminderDismissListener2(Runnable runnable) {
        onDone = runnable;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (onDone != null) onDone.run();
    }
}
