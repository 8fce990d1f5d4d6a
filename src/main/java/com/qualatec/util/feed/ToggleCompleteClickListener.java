package com.qualatec.util.feed;

import android.view.View;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.BlockInfo;

/**
 * Handles taps on a list item's checkbox icon by toggling its completion off the UI thread.
 */
final class ToggleCompleteClickListener implements View.OnClickListener {
    final QualatecActivity activity;
    final BlockInfo item;
    final FeedItemHolder holder;

    ToggleCompleteClickListener(BlockInfo item, QualatecActivity activity, FeedItemHolder holder) {
        this.item = item;
        this.activity = activity;
        this.holder = holder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        // The current state is read from isComplete at tap time and passed on; the runnable writes
        // its inverse.
        this.activity.runInBackground(new ToggleCompleteRunnable(this, this.item.isComplete()));
    }
}
