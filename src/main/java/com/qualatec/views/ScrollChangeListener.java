/*
 * On every scroll change, starts loading the next feed page when the feed is not already loading
 * and its adapter reports more items.
 */
package com.qualatec.views;

import android.view.ViewTreeObserver;

final class ScrollChangeListener implements ViewTreeObserver.OnScrollChangedListener {
	final SpringFPV fpv;

	ScrollChangeListener(SpringFPV springFPV) {
		fpv = springFPV;
	}

	@Override
	public final void onScrollChanged() {
		if (!fpv.feedLoading) {
			if (fpv.feedAdapter.hasMore()) {
				SpringFPV.startFeedLoading(fpv);
				fpv.feedAdapter.loadMore();
			}
		}
	}
}
