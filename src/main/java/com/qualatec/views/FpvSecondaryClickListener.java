package com.qualatec.views;

import android.view.View;

/**
 * Click handler that delegates to access$6300 on the owner.
 */
final class FpvSecondaryClickListener implements View.OnClickListener {
    final SpringFPV owner;

    FpvSecondaryClickListener(SpringFPV fpv) {
        owner = fpv;
    }

    @Override
    public final void onClick(View view) {
        SpringFPV.access$6300(owner);
    }
}
