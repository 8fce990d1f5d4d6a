/*
 * Watches the user-follow list's data set and hides the list's progress indicator on both change
 * and invalidation, so loading stops showing whether the data arrived or was dropped.
 */
package com.qualatec.fragments;

import android.database.DataSetObserver;

final class ExploreUserFollowObserver extends DataSetObserver {
    final ExploreUserFollowFragment fragment;


    ExploreUserFollowObserver(ExploreUserFollowFragment exploreUserFollowFragment) {
        this.fragment = exploreUserFollowFragment;
    }

    @Override
    public final void onChanged() {
        this.fragment.userList.hideProgress();
    }

    @Override
    public final void onInvalidated() {
        this.fragment.userList.hideProgress();
    }
}
