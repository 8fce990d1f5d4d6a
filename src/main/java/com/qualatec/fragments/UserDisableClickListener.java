package com.qualatec.fragments;

import android.view.View;

/**
 * Sets the follow-all button to its disabled appearance.
 */
final class UserDisableClickListener implements View.OnClickListener {
    final ExploreUserFragment fragment;

    UserDisableClickListener(ExploreUserFragment exploreUserFragment) {
        this.fragment = exploreUserFragment;
    }

    @Override
    public final void onClick(View view) {
        ExploreUserFragment.showFollowAllState(this.fragment, false);
    }
}
