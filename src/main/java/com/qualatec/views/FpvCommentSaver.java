/*
 * Text callback that sends the entered text as a reply to the given alert item through the data
 * manager. It hands the resulting task to the activity together with a FpvCommentSaveCallback.
 */
package com.qualatec.views;

import com.qualatec.QualatecApplication;
import com.qualatec.fragments.TextCallback2;
import com.qualatec.models.block.AlertItem;

final class FpvCommentSaver extends TextCallback2 {
    final SpringFPV fpv;
    final AlertItem block;

    FpvCommentSaver(SpringFPV fpv, AlertItem block) {
        super();
        this.fpv = fpv;
        this.block = block;
    }

    @Override
    public final void onText(String str) {
        fpv.activity.trackTask(QualatecApplication.getInstanceLegacy().getDataManager().replyToFeed(block.getId(), str), new FpvCommentSaveCallback(this));
    }

}
