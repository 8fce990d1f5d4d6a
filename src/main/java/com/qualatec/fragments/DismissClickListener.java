/*
 * Cancels the SpringItFragment's dialog when clicked.
 */
package com.qualatec.fragments;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final SpringItFragment fragment;

    DismissClickListener(SpringItFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        Dialog dialog = this.fragment.getDialog();
        // DialogFragment.getDialog returns null when the fragment is not shown as a dialog, so the
        // click is then a no-op.
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
