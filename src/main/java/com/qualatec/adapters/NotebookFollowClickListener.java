/*
 * Handles a tap on a notebook's follow button by disabling it and running FollowTask in the
 * background.
 */
package com.qualatec.adapters;

import android.view.View;

import com.qualatec.models.NotebookPreviewModel;

final class NotebookFollowClickListener
  implements View.OnClickListener
{
  final ExploreUserListAdapter adapter;
  final NotebookPreviewModel model;

  NotebookFollowClickListener(ExploreUserListAdapter adapter, NotebookPreviewModel model)
  {
    this.adapter = adapter;
    this.model = model;
  }

  @Override
  public final void onClick(View view)
  {
    // Stays disabled until FollowResultTask re-enables it, so repeated taps cannot start
    // overlapping requests.
    view.setEnabled(false);
    this.adapter.activity.runInBackground(new FollowTask(this, view));
  }
}
