/*
 * Disables the follow button, then runs ToggleFollowTask in the background. The button stays
 * disabled until ToggleFollowUiUpdate re-enables it, so repeated taps cannot start overlapping
 * toggles.
 */
package com.qualatec.fragments;

import android.view.View;

final class ToggleFollowClickListener implements View.OnClickListener {
    final ExploreNotebookFragment fragment;

    ToggleFollowClickListener(ExploreNotebookFragment exploreNotebookFragment) {
        this.fragment = exploreNotebookFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.followButton.setEnabled(false);
        this.fragment.runInBackground(new ToggleFollowTask(this));
    }
}
