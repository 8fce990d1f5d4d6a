package com.qualatec.views;

import android.view.View;

/**
 * Click handler that delegates to postCommentFocus on the owner.
 */
final class FpvActionClickListener implements View.OnClickListener {
    final SpringFPV owner;

    FpvActionClickListener(SpringFPV fpv) {
        owner = fpv;
    }

    @Override
    public final void onClick(View view) {
        SpringFPV.postCommentFocus(owner);
    }
}
