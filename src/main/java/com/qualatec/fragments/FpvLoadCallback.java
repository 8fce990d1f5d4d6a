/*
 * Sync result listener for the full preview. Success and failure both call updateMedia, so the
 * media area is redrawn from whatever state the sync left, even after a failure.
 */
package com.qualatec.fragments;

import com.qualatec.async.SyncListener;

/**
 * Shows the uploaded media in the view after sync.
 */
final class FpvLoadCallback implements SyncListener {
    final FPVFragment fragment;

    FpvLoadCallback(FPVFragment fPVFragment) {
        this.fragment = fPVFragment;
    }

    @Override
    public final void onSuccess() {
        this.fragment.fpvView.updateMedia();
    }

    @Override
    public final void onFailure(Exception exception) {
        this.fragment.fpvView.updateMedia();
    }
}
