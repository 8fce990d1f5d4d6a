package com.qualatec.views;

import android.view.View;

/**
 * Click handler that delegates to notifyEditTagsClicked on the owner.
 */
final class FpvTertiaryClickListener implements View.OnClickListener {
    final SpringFPV owner;

    FpvTertiaryClickListener(SpringFPV fpv) {
        owner = fpv;
    }

    @Override
    public final void onClick(View view) {
        SpringFPV.notifyEditTagsClicked(owner);
    }
}
