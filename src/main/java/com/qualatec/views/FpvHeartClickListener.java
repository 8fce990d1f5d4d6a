/*
 * Disables the tapped heart TextView, then runs FpvHeartRunnable in the background. A disabled
 * view takes no clicks, so repeat taps are blocked until the UI update re-enables it.
 */
package com.qualatec.views;

import android.view.View;
import android.widget.TextView;

final class FpvHeartClickListener implements View.OnClickListener {
    final SpringFPV owner;

    FpvHeartClickListener(SpringFPV fpv) {
        owner = fpv;
    }

    @Override
    public final void onClick(View view) {
        TextView heart = (TextView) view;
        heart.setEnabled(false);
        owner.activity.runInBackground(new FpvHeartRunnable(this, heart));
    }

}
