/*
 * Dismiss button of the date editor: reports cancellation through the fragment's static helper,
 * without reporting any date.
 */
package com.qualatec.fragments;

import android.view.View;

final class DateDismissClickListener implements View.OnClickListener {
    final DateEditorFragment fragment;

    DateDismissClickListener(DateEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        DateEditorFragment.notifyCancelled(fragment);
    }
}
