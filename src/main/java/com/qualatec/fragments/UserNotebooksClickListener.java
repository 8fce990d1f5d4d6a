/*
 * Switches the user profile to its "userNotebooks" tab when the attached view is clicked.
 */
package com.qualatec.fragments;

import android.view.View;

final class UserNotebooksClickListener implements View.OnClickListener {
    final ExploreUserFragment fragment;


    UserNotebooksClickListener(ExploreUserFragment exploreUserFragment) {
        this.fragment = exploreUserFragment;
    }

    @Override
    public final void onClick(View view) {
        ExploreUserFragment.selectTab(this.fragment, "userNotebooks");
    }
}
