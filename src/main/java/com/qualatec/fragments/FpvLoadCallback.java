package com.qualatec.fragments;

import com.qualatec.async.SyncListener;

/**
 * Ends the view's loading state after sync.
 */
final class FpvLoadCallback implements SyncListener {
    final FPVFragment fragment;

    FpvLoadCallback(FPVFragment fPVFragment) {
        this.fragment = fPVFragment;
    }

    @Override
    public final void onSuccess() {
        this.fragment.fpvView.onLoaded();
    }

    @Override
    public final void onFailure(Exception exception) {
        // Failures end loading the same way, and the exception is dropped.
        this.fragment.fpvView.onLoaded();
    }
}
