package com.qualatec.fragments;

import com.qualatec.util.Callback;

/**
 * After the uninvite completes, posts a UninviteRunnable through the collaborators fragment's
 * runOnUi to refresh its members.
 */
final class UninviteConfirmCallback implements Callback {
    final CollaboratorRemoveClickListener parent;

    UninviteConfirmCallback(CollaboratorRemoveClickListener collaboratorRemoveClickListener) {
        this.parent = collaboratorRemoveClickListener;
    }

    @Override
    public final void onDone() {
        this.parent.fragment.runOnUi(new UninviteRunnable(this));
    }
}
