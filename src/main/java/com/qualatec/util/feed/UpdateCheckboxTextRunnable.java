package com.qualatec.util.feed;

import com.qualatec.R;

/**
 * Sets the checkbox glyph to match the new state on the UI thread.
 */
final class UpdateCheckboxTextRunnable implements Runnable {
    final ToggleCompleteRunnable task;

    UpdateCheckboxTextRunnable(ToggleCompleteRunnable task) {
        this.task = task;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // wasComplete is the state before the toggle, so a previously complete item now shows the
        // unchecked glyph.
        this.task.listener.holder.titleIcon.setText(this.task.wasComplete ? this.task.listener.activity.getString(R.string.ic_checkbox) : this.task.listener.activity.getString(R.string.ic_checkbox_checked));
    }
}
