/*
 * Runs on the UI thread and replaces the adapter's rows with a published list, then refreshes the
 * view. When runEnd is set, it first posts the end callback.
 */
package com.qualatec.adapters;

import android.util.Log;

import java.util.List;

final class PublishResultsRunnable implements Runnable {
	final GlobalAddSearchFilter filter;
	final boolean runEnd;
	final List items;

	PublishResultsRunnable(GlobalAddSearchFilter filter, boolean runEnd, List items) {
		this.filter = filter;
		this.runEnd = runEnd;
		this.items = items;
	}

	@Override
	public final void run() {
		if(this.runEnd && this.filter.endCallback != null) {
			this.filter.adapter.activity.runOnUiThread(this.filter.endCallback);
		}

		// Elements are copied, so the search's own list, which later pages keep growing, never
		// becomes the adapter's list; a null list leaves no rows.
		this.filter.adapter.items.clear();
		if(this.items != null) {
			this.filter.adapter.items.addAll(items);
		}

		Log.d(GlobalAddSearchAdapter.logTag, "publishResults(): " + filter.adapter.items.size());
		this.filter.adapter.notifyDataSetChanged();
	}
}
