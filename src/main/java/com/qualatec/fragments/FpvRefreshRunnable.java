/*
 * Dismiss action that, when run, redraws the notebook section of the full preview view.
 */
package com.qualatec.fragments;

import com.qualatec.activities.dialogs.DismissAction;

final class FpvRefreshRunnable implements DismissAction {
    final FPVFragment fragment;

    FpvRefreshRunnable(FPVFragment fPVFragment) {
        this.fragment = fPVFragment;
    }

    @Override
    public final void run() {
        this.fragment.fpvView.updateNotebooks();
    }
}
