/*
 * Switches the user profile to its "userItems" tab when the attached view is clicked.
 */
package com.qualatec.fragments;

import android.view.View;

final class UserItemsClickListener implements View.OnClickListener {
    final ExploreUserFragment fragment;


    UserItemsClickListener(ExploreUserFragment exploreUserFragment) {
        this.fragment = exploreUserFragment;
    }

    @Override
    public final void onClick(View view) {
        ExploreUserFragment.selectTab(this.fragment, "userItems");
    }
}
