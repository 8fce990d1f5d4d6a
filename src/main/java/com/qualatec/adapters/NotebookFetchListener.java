package com.qualatec.adapters;

import android.util.Log;

import com.qualatec.daos.ListenerCallback;
import com.qualatec.daos.NotebookPreviewDao;

/**
 * Fetch callbacks for notebook previews: onLoadFailed logs a failure and invalidates the list,
 * onLoaded logs the fetched count and refreshes. Both clear the loading flag.
 */
final class NotebookFetchListener implements ListenerCallback {
    final ExploreListAdapter adapter;

    NotebookFetchListener(ExploreListAdapter adapter2) {
        this.adapter = adapter2;
    }

    @Override
    public final void onLoadFailed(Object item) {
        Log.e("ExploreListAdapter", "Failed to fetch notebook previews");
        adapter.notifyDataSetInvalidated();
        adapter.loading = false;
    }

    @Override
    public final void onLoaded(Object item) {
        Log.d("ExploreListAdapter", "Fetched " + ((NotebookPreviewDao)item).getPreviewCount() + " notebook previews");
        adapter.notifyDataSetChanged();
        adapter.loading = false;
    }
}
