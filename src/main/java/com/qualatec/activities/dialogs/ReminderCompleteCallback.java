/*
 * Runs after a reminder edit ends: it runs the optional completion runnable, then reopens the
 * reminder list with firstTime false, so the list shows even when it is now empty.
 */
package com.qualatec.activities.dialogs;

import com.qualatec.util.Callback;

final class ReminderCompleteCallback
        implements Callback {

    final ReminderClickListener parent;

    ReminderCompleteCallback(ReminderClickListener listener) {
        super();
        parent = listener;
    }


    @Override
    public final void onDone() {
        if(parent.onDone != null) parent.onDone.run();
        Reminders.showReminderDialog(parent.activity, parent.item, false, parent.onDone);
    }
}
