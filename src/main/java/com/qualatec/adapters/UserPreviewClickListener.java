/*
 * Forwards a tap on a user preview row to the owning adapter's selection listener.
 */
package com.qualatec.adapters;

import android.view.View;

import com.qualatec.models.UserPreviewModel;

final class UserPreviewClickListener
  implements View.OnClickListener
{
  final ExploreUserFollowListAdapter owner;
  final UserPreviewModel model;

  UserPreviewClickListener(ExploreUserFollowListAdapter owner, UserPreviewModel model)
  {
    this.owner = owner;
    this.model = model;
  }

  @Override
  public final void onClick(View view)
  {
    // With no listener set, the tap is ignored.
    if (this.owner.listener != null)
      this.owner.listener.onUserPreviewSelected(this.model);
  }
}
