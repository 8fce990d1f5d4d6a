package com.qualatec.views;

import android.view.View;

/**
 * This click moves focus to the title edit; it does not refresh anything.
 */
final class FpvRefreshClickListener implements View.OnClickListener {
    final SpringFPV owner;

    FpvRefreshClickListener(SpringFPV fpv) {
        owner = fpv;
    }

    @Override
    public final void onClick(View view) {
        owner.focusTitleEdit();
    }
}
