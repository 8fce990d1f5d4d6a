/*
 * Reacts to the end of a notebook preview fetch for ExploreUserListAdapter.
 */
package com.qualatec.adapters;

import android.util.Log;

import com.qualatec.daos.ListenerCallback;
import com.qualatec.daos.NotebookPreviewDao;

/**
 * Listener for notebook preview fetches. onLoadFailed is treated as the failure path, onLoaded as
 * success.
 */
final class NotebookPreviewFetchCallback
  implements ListenerCallback
{
  final ExploreUserListAdapter adapter;

  NotebookPreviewFetchCallback(ExploreUserListAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final void onLoadFailed(Object result)
  {
    Log.e("ExploreUserListAdapter", "Failed to fetch notebook previews");
    // Cleared here on failure, because no personal data load follows.
    this.adapter.loading = false;
  }

  @Override
  public final void onLoaded(Object result)
  {
    NotebookPreviewDao previews = (NotebookPreviewDao)result;
    Log.d("ExploreUserListAdapter", "Fetched " + previews.getPreviewCount() + " notebook previews");
    // The loading flag stays set; the personal data load started here ends in a callback that
    // redraws the list and clears it.
    this.adapter.refreshNotebookList();
  }
}
