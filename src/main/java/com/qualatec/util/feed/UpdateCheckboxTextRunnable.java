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
        // isComplete is the state before the toggle, so a previously complete item now shows the
        // unchecked glyph.
        String text = this.task.isComplete ? this.task.listener.activity.getString(R.string.ic_checkbox) : this.task.listener.activity.getString(R.string.ic_checkbox_checked);
        this.task.listener.holder.titleIcon.setText(text);
    }
}
