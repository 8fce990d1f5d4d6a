package com.qualatec.fragments;

import com.qualatec.daos.ListenerCallback;

/**
 * Notifies the fragment when the user has loaded; onLoadFailed is deliberately ignored.
 */
final class UserRefreshCallback implements ListenerCallback {
    final ExploreUserFragment fragment;

    UserRefreshCallback(ExploreUserFragment exploreUserFragment) {
        this.fragment = exploreUserFragment;
    }

    @Override
    public final void onLoadFailed(Object object) {
    }

    @Override
    public final void onLoaded(Object object) {
        ExploreUserFragment.setupFollowAllButton(this.fragment);
    }
}
