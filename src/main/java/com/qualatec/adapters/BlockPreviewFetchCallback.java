/*
 * Clears the adapter's loading flag when a block preview fetch ends and, on success, redraws the
 * list.
 */
package com.qualatec.adapters;

import android.util.Log;

import com.qualatec.daos.BlockPreviewList;
import com.qualatec.daos.ListenerCallback;

/**
 * Listener for item preview fetches. onLoadFailed is the failure path, onLoaded is success.
 */
final class BlockPreviewFetchCallback
  implements ListenerCallback
{
  final ExploreUserListAdapter adapter;

  BlockPreviewFetchCallback(ExploreUserListAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final void onLoadFailed(Object result)
  {
    Log.d("ExploreUserListAdapter", "Failed to fetch block previews");
    this.adapter.loading = false;
  }

  @Override
  public final void onLoaded(Object result)
  {
    // The result is cast only to log its size; the adapter reads the rows from its own fetcher.
    BlockPreviewList previews = (BlockPreviewList)result;
    Log.d("ExploreUserListAdapter", "Fetched " + previews.size() + " block previews");
    this.adapter.notifyDataSetChanged();
    // Cleared after notifying, so loadMore can start the next page.
    this.adapter.loading = false;
  }
}
