/*
 * If the title editor has focus, posts a runnable that clears that focus on a later pass of the UI
 * queue. Otherwise it collapses the details view.
 */
package com.qualatec.views;

import android.view.View;

final class FpvFocusClickListener implements View.OnClickListener {
    final SpringFPV owner;

    FpvFocusClickListener(SpringFPV fpv) {
        owner = fpv;
    }

    @Override
    public final void onClick(View view) {
        if (owner.titleEdit.hasFocus()) {
            owner.titleEdit.post(new FpvClearFocusRunnable(this));
        } else {
            owner.blockDetailsView.collapse();
        }
    }
}
