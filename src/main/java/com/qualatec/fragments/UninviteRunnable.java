package com.qualatec.fragments;

/**
 * Refreshes the collaborators fragment's member list, reached through the confirm callback and
 * then its click listener.
 */
final class UninviteRunnable implements Runnable {
    final UninviteConfirmCallback parent;

    UninviteRunnable(UninviteConfirmCallback uninviteConfirmCallback) {
        this.parent = uninviteConfirmCallback;
    }

    @Override
    public final void run() {
        this.parent.parent.fragment.refreshMembers();
    }
}
