package com.qualatec.views;

import android.view.View;

/**
 * Click handler that delegates to access$3000 on the owner.
 */
final class FpvPrimaryClickListener implements View.OnClickListener {
    final SpringFPV owner;

    FpvPrimaryClickListener(SpringFPV fpv) {
        owner = fpv;
    }

    @Override
    public final void onClick(View view) {
        SpringFPV.access$3000(owner);
    }
}
