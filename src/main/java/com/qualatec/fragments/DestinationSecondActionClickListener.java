/*
 * Click handler that calls onAction on the DestinationFragment's callback when one is set, and
 * otherwise does nothing.
 */
package com.qualatec.fragments;

import android.view.View;

final class DestinationSecondActionClickListener implements View.OnClickListener {
    final DestinationFragment fragment;

    DestinationSecondActionClickListener(DestinationFragment destinationfragment) {
        fragment = destinationfragment;
    }

    @Override
    public final void onClick(View view) {
        if (fragment.callback != null)
            fragment.callback.onAction();
    }
}
