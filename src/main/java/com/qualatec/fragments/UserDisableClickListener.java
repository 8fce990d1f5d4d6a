package com.qualatec.fragments;

import android.view.View;

/**
 * Opens the list of the users this profile follows (the following count was tapped).
 */
final class UserDisableClickListener implements View.OnClickListener {
    final ExploreUserFragment fragment;

    UserDisableClickListener(ExploreUserFragment exploreUserFragment) {
        this.fragment = exploreUserFragment;
    }

    @Override
    public final void onClick(View view) {
        ExploreUserFragment.showFollowList(this.fragment, false);
    }
}
