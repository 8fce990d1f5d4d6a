package com.qualatec.fragments;

import com.qualatec.daos.ListenerCallback;

/**
 * Notifies the fragment when the user has loaded; onAdded is deliberately ignored.
 */
final class UserRefreshCallback implements ListenerCallback {
    final ExploreUserFragment fragment;

    UserRefreshCallback(ExploreUserFragment exploreUserFragment) {
        this.fragment = exploreUserFragment;
    }

    @Override
    public final void onAdded(Object object) {
    }

    @Override
    public final void onRemoved(Object object) {
        ExploreUserFragment.setupFollowAllButton(this.fragment);
    }
}
