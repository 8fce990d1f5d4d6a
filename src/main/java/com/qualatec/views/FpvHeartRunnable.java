/*
 * Background step of the heart toggle. Depending on the owner's current heartSelected, it calls
 * the data manager to heart or unheart the block, then posts FpvHeartUpdateRunnable to the UI
 * thread with the call's success flag.
 */
package com.qualatec.views;

import android.widget.TextView;

import com.qualatec.QualatecApplication;
import com.qualatec.analytics.MixpanelHelper;

final class FpvHeartRunnable implements Runnable {
    final FpvHeartClickListener parent;
    final TextView view;

    FpvHeartRunnable(FpvHeartClickListener parent, TextView view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public final void run() {
        boolean success;
        if (parent.owner.heartSelected) {
            success = QualatecApplication.getInstance().getDataManager().unheartBlock(parent.owner.getBlockUuid());
        } else {
            success = QualatecApplication.getInstance().getDataManager().heartBlock(parent.owner.getBlockUuid(), parent.owner.notebookUuid);
            // Only hearting is reported to analytics, not unhearting, and the report is made
            // whatever the call returned.
            MixpanelHelper.trackHeartBlock(parent.owner.activity, parent.owner.block);
        }
        parent.owner.activity.runOnUiThread(new FpvHeartUpdateRunnable(this, success));
    }
}
