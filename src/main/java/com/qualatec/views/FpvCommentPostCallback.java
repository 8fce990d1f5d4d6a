/*
 * Attached after an online comment post. On success it refreshes the owner's feed, which it
 * reaches through the posting runnable and its submit listener. On failure it does nothing.
 */
package com.qualatec.views;

import com.qualatec.async.SyncListener;

final class FpvCommentPostCallback implements SyncListener {
    final FpvCommentPostRunnable parent;

    FpvCommentPostCallback(FpvCommentPostRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void onSuccess() {
        parent.parent.owner.refreshFeed();
    }

    @Override
    public final void onFailure(Exception e) {
    }
}
