package com.qualatec.adapters;

import com.qualatec.daos.ListenerCallback;

/**
 * Listener for personal data loads. onAdded only clears the loading flag; onRemoved also redraws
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
  public final void onAdded(Object result)
  {
    this.adapter.loading = false;
  }

  @Override
  public final void onRemoved(Object result)
  {
    this.adapter.notifyDataSetChanged();
    this.adapter.loading = false;
  }
}
