package com.qualatec.views;

import android.view.View;

/**
 * Click handler that delegates to access$3100 on the owner.
 */
final class FpvTertiaryClickListener implements View.OnClickListener {
    final SpringFPV owner;

    FpvTertiaryClickListener(SpringFPV fpv) {
        owner = fpv;
    }

    @Override
    public final void onClick(View view) {
        SpringFPV.access$3100(owner);
    }
}
