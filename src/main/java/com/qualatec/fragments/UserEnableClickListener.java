package com.qualatec.fragments;

import android.view.View;

/**
 * Sets the follow-all button to its enabled appearance.
 */
final class UserEnableClickListener implements View.OnClickListener {
    final ExploreUserFragment fragment;

    UserEnableClickListener(ExploreUserFragment exploreUserFragment) {
        this.fragment = exploreUserFragment;
    }

    @Override
    public final void onClick(View view) {
        ExploreUserFragment.showFollowAllState(this.fragment, true);
    }
}
