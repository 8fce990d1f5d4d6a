/*
 * Fragment listener that finishes the FPV activity on both dismiss and cancel, so either way out
 * closes the screen.
 */
package com.qualatec.activities;

import com.qualatec.fragments.FragmentListener;

final class FpvActivityFinishListener extends FragmentListener {
    final FPVActivity activity;

    FpvActivityFinishListener(FPVActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        activity.finish();
    }

    @Override
    public final void onCancel() {
        activity.finish();
    }
}
