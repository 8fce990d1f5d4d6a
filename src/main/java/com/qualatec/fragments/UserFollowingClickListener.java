/*
 * Switches the user profile to its "userFollowing" tab when the attached view is clicked.
 */
package com.qualatec.fragments;

import android.view.View;

final class UserFollowingClickListener implements View.OnClickListener {
    final ExploreUserFragment fragment;

    UserFollowingClickListener(ExploreUserFragment exploreUserFragment) {
        this.fragment = exploreUserFragment;
    }

    @Override
    public final void onClick(View view) {
        ExploreUserFragment.selectTab(this.fragment, "userFollowing");
    }
}
