/*
 * Decorating click handler: on tablets it first highlights the clicked view in the
 * DestinationFragment, then it always delegates to the wrapped listener.
 */
package com.qualatec.fragments;

import android.view.View;

import com.qualatec.util.DeviceUtils;

final class DestinationWrappedClickListener implements View.OnClickListener {
    final DestinationFragment fragment;
    final View.OnClickListener listener;

    DestinationWrappedClickListener(DestinationFragment destinationfragment, View.OnClickListener onclicklistener) {
        fragment = destinationfragment;
        listener = onclicklistener;
    }

    @Override
    public final void onClick(View view) {
        if (DeviceUtils.isTablet())
            DestinationFragment.highlightView(fragment, view);
        // Called on phones as well, so the wrapped listener must be non-null.
        listener.onClick(view);
    }
}
