/*
 * Handles the load of a user's preview list. A non-empty result sets the first preview as the
 * fragment's user, and any successful load refreshes the fragment. A failure only hides the list's
 * progress indicator.
 */
package com.qualatec.fragments;

import com.qualatec.daos.ListenerCallback;
import com.qualatec.daos.UserPreviewList;

final class UserCountCallback implements ListenerCallback {
    final ExploreUserFragment fragment;


    UserCountCallback(ExploreUserFragment exploreUserFragment) {
        this.fragment = exploreUserFragment;
    }

    @Override
    public final void onLoadFailed(Object result) {
        this.fragment.listView.hideProgress();
    }

    @Override
    public final void onLoaded(Object result) {
        // result must be a UserPreviewList. An empty list leaves the current user unchanged but
        // still refreshes.
        UserPreviewList userPreviewList = (UserPreviewList) result;
        if (userPreviewList.size() > 0) {
            this.fragment.setUser(userPreviewList.getPreview(0));
        }
        this.fragment.refresh();
    }
}
