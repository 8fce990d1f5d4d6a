/*
 * Disables the follow-all button and runs UserFollowTask in the background; UserFollowUiUpdate
 * re-enables the button when the request returns.
 */
package com.qualatec.fragments;

import android.view.View;

final class UserFollowClickListener implements View.OnClickListener {
    final ExploreUserFragment fragment;

    UserFollowClickListener(ExploreUserFragment exploreUserFragment) {
        this.fragment = exploreUserFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.followAllButton.setEnabled(false);
        this.fragment.runInBackground(new UserFollowTask(this));
    }
}
