package com.qualatec.views;

import android.view.View;

/**
 * Click handler that delegates to notifyBackClicked on the owning SpringFPV.
 */
final class FpvClickListener implements View.OnClickListener {
    final SpringFPV owner;

    FpvClickListener(SpringFPV fpv) {
        owner = fpv;
    }

    @Override
    public final void onClick(View view) {
        SpringFPV.notifyBackClicked(owner);
    }

}
