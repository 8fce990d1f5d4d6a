package com.qualatec.fragments;

import android.view.View;

/**
 * Opens the list of the users who follow this profile (the followers count was tapped).
 */
final class UserEnableClickListener implements View.OnClickListener {
    final ExploreUserFragment fragment;

    UserEnableClickListener(ExploreUserFragment exploreUserFragment) {
        this.fragment = exploreUserFragment;
    }

    @Override
    public final void onClick(View view) {
        ExploreUserFragment.showFollowList(this.fragment, true);
    }
}
