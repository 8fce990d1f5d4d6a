package com.qualatec.fragments;

import com.qualatec.util.Callback;

/**
 * Completion callback that closes the fragment of the CollaboratorLeaveListener that created it.
 */
final class RefreshCallback implements Callback {
    final CollaboratorLeaveListener host;

    RefreshCallback(CollaboratorLeaveListener host) {
        this.host = host;
    }

    @Override
    public final void onDone() {
        this.host.fragment.closeFragment();
    }
}
