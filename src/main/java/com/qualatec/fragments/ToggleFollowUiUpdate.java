/*
 * UI-thread end of the follow toggle. On success it flips the button to the opposite of what was
 * shown; on failure the button keeps its state. Either way the button is re-enabled.
 */
package com.qualatec.fragments;

final class ToggleFollowUiUpdate implements Runnable {
    final ToggleFollowTask task;
    final boolean following;

    ToggleFollowUiUpdate(ToggleFollowTask followTask, boolean succeeded) {
        this.task = followTask;
        this.following = succeeded;
    }

    @Override
    public final void run() {
        if (this.following) {
            this.task.clickListener.fragment.updateFollowButton(!ExploreNotebookFragment.isShowingFollowing(this.task.clickListener.fragment));
        }
        this.task.clickListener.fragment.followButton.setEnabled(true);
    }
}
