/*
 * Click listener that forwards every click to its SpringFPV owner's focusTitleEdit; the clicked
 * view itself is not used.
 */
package com.qualatec.views;

import android.view.View;

/**
 * This click moves focus to the title edit.
 */
final class TitleFocusClickListener implements View.OnClickListener {
    final SpringFPV owner;

    TitleFocusClickListener(SpringFPV fpv) {
        owner = fpv;
    }

    @Override
    public final void onClick(View view) {
        owner.focusTitleEdit();
    }
}
