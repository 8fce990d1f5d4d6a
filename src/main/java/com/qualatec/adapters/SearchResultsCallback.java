/*
 * Receives the backend preview fetch started by GlobalAddSearchFilter. It runs the end callback,
 * then publishes the fetched previews as a final list, or an empty final list when nothing came
 * back.
 */
package com.qualatec.adapters;

import java.util.Collections;

import com.qualatec.daos.BlockPreviewList;
import com.qualatec.daos.ListenerCallback;

final class SearchResultsCallback implements ListenerCallback {
	final GlobalAddSearchFilter filter;

	SearchResultsCallback(GlobalAddSearchFilter filter) {
		this.filter = filter;
	}

	@Override
	public final void onLoadFailed(Object data) {
		// A failed and a finished load are handled alike: the whole list replaces the shown results.
		this.handleResults((BlockPreviewList)data);
	}

	@Override
	public final void onLoaded(Object data) {
		this.handleResults((BlockPreviewList)data);
	}

	private void handleResults(BlockPreviewList blockList) {
		if(this.filter.endCallback != null) {
			this.filter.adapter.activity.runOnUiThread(this.filter.endCallback);
		}

		// Null data or a size of zero publishes an empty list.
		if(blockList != null && blockList.size().intValue() > 0) {
			this.filter.publishList(blockList.previews, true);
		} else {
			this.filter.publishList(Collections.emptyList(), true);
		}

	}
}
