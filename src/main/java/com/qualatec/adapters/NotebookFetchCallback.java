package com.qualatec.adapters;

import com.qualatec.daos.ListenerCallback;

/**
 * Listener for personal data loads. onLoadFailed only clears the loading flag; onLoaded also redraws
 * the list with the new follow states.
 */
final class NotebookFetchCallback
  implements ListenerCallback
{
  final ExploreUserListAdapter adapter;

  NotebookFetchCallback(ExploreUserListAdapter adapter)
  {
    this.adapter = adapter;
  }

  @Override
  public final void onLoadFailed(Object result)
  {
    this.adapter.loading = false;
  }

  @Override
  public final void onLoaded(Object result)
  {
    this.adapter.notifyDataSetChanged();
    this.adapter.loading = false;
  }
}
