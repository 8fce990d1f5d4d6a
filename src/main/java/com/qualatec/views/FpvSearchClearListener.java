/*
 * A click clears focus from the owner's comment field and changes nothing else here.
 */
package com.qualatec.views;

import android.view.View;

final class FpvSearchClearListener implements View.OnClickListener {
    final SpringFPV owner;

    FpvSearchClearListener(SpringFPV fpv) {
        owner = fpv;
    }

    @Override
    public final void onClick(View view) {
        owner.commentText.clearFocus();
    }
}
