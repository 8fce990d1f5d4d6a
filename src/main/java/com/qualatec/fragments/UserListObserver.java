/*
 * Hides the profile list's progress indicator whenever its adapter data changes or is invalidated,
 * so loading ends on either outcome.
 */
package com.qualatec.fragments;

import android.database.DataSetObserver;

final class UserListObserver extends DataSetObserver {
    final ExploreUserFragment fragment;

    UserListObserver(ExploreUserFragment exploreUserFragment) {
        this.fragment = exploreUserFragment;
    }

    @Override
    public final void onChanged() {
        this.fragment.listView.hideProgress();
    }

    @Override
    public final void onInvalidated() {
        this.fragment.listView.hideProgress();
    }
}
