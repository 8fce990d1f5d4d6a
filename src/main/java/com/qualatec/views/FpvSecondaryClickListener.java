package com.qualatec.views;

import android.view.View;

/**
 * Click handler that delegates to notifyShareClicked on the owner.
 */
final class FpvSecondaryClickListener implements View.OnClickListener {
    final SpringFPV owner;

    FpvSecondaryClickListener(SpringFPV fpv) {
        owner = fpv;
    }

    @Override
    public final void onClick(View view) {
        SpringFPV.notifyShareClicked(owner);
    }
}
