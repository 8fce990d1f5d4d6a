package com.qualatec.adapters;

import android.util.Log;

import com.qualatec.daos.BlockPreviewList;
import com.qualatec.daos.ListenerCallback;

/**
 * Listener for item preview fetches. onAdded is the failure path, onRemoved is success.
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
  public final void onAdded(Object result)
  {
    Log.d("ExploreUserListAdapter", "Failed to fetch block previews");
    this.adapter.loading = false;
  }

  @Override
  public final void onRemoved(Object result)
  {
    BlockPreviewList previews = (BlockPreviewList)result;
    Log.d("ExploreUserListAdapter", "Fetched " + previews.size() + " block previews");
    this.adapter.notifyDataSetChanged();
    this.adapter.loading = false;
  }
}
