/*
 * Fragment listener that closes the given FPV fragment whether the dialog is dismissed or
 * cancelled.
 */
package com.qualatec.util;

import com.qualatec.fragments.FPVFragment;
import com.qualatec.fragments.FragmentListener;

public final class FpvDismissListener extends FragmentListener {
    /**
     * The fragment closed by both callbacks.
     */
    final FPVFragment fragment;

    public FpvDismissListener(FPVFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onDismiss() {
        fragment.dismiss();
    }

    @Override
    public final void onCancel() {
        fragment.dismiss();
    }
}
