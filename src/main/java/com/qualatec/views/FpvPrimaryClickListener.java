package com.qualatec.views;

import android.view.View;

/**
 * Click handler that delegates to notifyAddToNotebookClicked on the owner.
 */
final class FpvPrimaryClickListener implements View.OnClickListener {
    final SpringFPV owner;

    FpvPrimaryClickListener(SpringFPV fpv) {
        owner = fpv;
    }

    @Override
    public final void onClick(View view) {
        SpringFPV.notifyAddToNotebookClicked(owner);
    }
}
