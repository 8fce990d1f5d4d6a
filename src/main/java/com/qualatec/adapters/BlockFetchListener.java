package com.qualatec.adapters;

import android.util.Log;

import com.qualatec.daos.BlockPreviewList;
import com.qualatec.daos.ListenerCallback;

/**
 * Fetch callbacks for block previews: onLoadFailed logs a failure, onLoaded refreshes the list, and
 * both clear the loading flag.
 */
final class BlockFetchListener implements ListenerCallback {
    final ExploreListAdapter adapter;

    BlockFetchListener(ExploreListAdapter adapter2) {
        this.adapter = adapter2;
    }

    @Override
    public final void onLoadFailed(Object item) {
        Log.d("ExploreListAdapter", "Failed to fetch block previews");
        adapter.loading = false;
    }

    @Override
    public final void onLoaded(Object item) {
        Log.d("ExploreListAdapter", "Fetched " + ((BlockPreviewList)item).size() + " block previews");
        adapter.notifyDataSetChanged();
        adapter.loading = false;
    }
}
