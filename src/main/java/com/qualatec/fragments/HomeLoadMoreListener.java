/*
 * Pull-state listener whose onEnd asks the home feed adapter to load more items.
 */
package com.qualatec.fragments;

import com.qualatec.util.widgets.PullStateListener;

final class HomeLoadMoreListener extends PullStateListener {
	final HomeFeedFragment fragment;
	
	HomeLoadMoreListener(HomeFeedFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
    public void onEnd() {
        fragment.feedAdapter.loadMore();
    }
}
