/*
 * UI-thread end of the follow-all toggle. On success it shows the opposite of the current
 * follow-all state and notifies the adapter so rows redraw; on failure nothing changes. The button
 * is re-enabled either way.
 */
package com.qualatec.fragments;

final class UserFollowUiUpdate implements Runnable {
    final UserFollowTask task;
    final boolean following;

    UserFollowUiUpdate(UserFollowTask userFollowTask, boolean succeeded) {
        this.task = userFollowTask;
        this.following = succeeded;
    }

    @Override
    public final void run() {
        if (this.following) {
            ExploreUserFragment.showFollowAllState(this.task.clickListener.fragment, !ExploreUserFragment.isFollowingAll(this.task.clickListener.fragment));
            this.task.clickListener.fragment.adapter.notifyDataSetChanged();
        }
        this.task.clickListener.fragment.followAllButton.setEnabled(true);
    }
}
