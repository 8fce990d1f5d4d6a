/*
 * Click handler that calls onAction on the DestinationFragment's callback and ignores the click
 * when no callback is set.
 */
package com.qualatec.fragments;

import android.view.View;

final class DestinationActionClickListener implements View.OnClickListener {
    final DestinationFragment fragment;

    DestinationActionClickListener(DestinationFragment destinationfragment) {
        fragment = destinationfragment;
    }

    @Override
    public final void onClick(View view) {
        if (fragment.callback != null)
            fragment.callback.onAction();
    }
}
