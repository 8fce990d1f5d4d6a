/*
 * When done, moves to the UI thread to run RegisterListenerRunnable, which records this key as
 * pending in the application and then cancels the fragment's callback.
 */
package com.qualatec.fragments;

import com.qualatec.util.Callback;

final class FpvListenerRegistration implements Callback {
    final FPVFragment fragment;
    final String key;

    FpvListenerRegistration(FPVFragment fPVFragment, String key) {
        this.fragment = fPVFragment;
        this.key = key;
    }

    @Override
    public final void onDone() {
        this.fragment.getQualatecActivity().runOnUiThread(new RegisterListenerRunnable(this));
    }
}
