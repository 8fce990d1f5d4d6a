package com.qualatec.views;

import android.view.View;

/**
 * Click handler that delegates to showOptionsMenu on the owner.
 */
final class FpvCancelClickListener implements View.OnClickListener {
    final SpringFPV owner;

    FpvCancelClickListener(SpringFPV fpv) {
        owner = fpv;
    }

    @Override
    public final void onClick(View view) {
        SpringFPV.showOptionsMenu(owner);
    }

}
