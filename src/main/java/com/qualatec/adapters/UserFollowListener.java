package com.qualatec.adapters;

import com.qualatec.daos.ListenerCallback;

/**
 * Fetch callbacks for the follow list: both clear the loading flag, and only onLoaded refreshes
 * the list.
 */
final class UserFollowListener implements ListenerCallback {
    final ExploreUserFollowListAdapter adapter;

    UserFollowListener(ExploreUserFollowListAdapter adapter2) {
        this.adapter = adapter2;
    }

    @Override
    public final void onLoadFailed(Object item) {
        adapter.loading = false;
    }

    @Override
    public final void onLoaded(Object item) {
        adapter.notifyDataSetChanged();
        adapter.loading = false;
    }
}
