/*
 * Applies a follow or unfollow outcome on the UI thread: on success it flips the stored follow
 * state and redraws the button, and in every case it re-enables the button.
 */
package com.qualatec.adapters;

import com.qualatec.models.PersonalDataModel;

final class FollowResultTask
  implements Runnable
{
  final FollowTask task;
  /**
   * Whether the data manager call succeeded, as passed by FollowTask.
   */
  final boolean following;

  FollowResultTask(FollowTask task, boolean following)
  {
    this.task = task;
    this.following = following;
  }

  @Override
  public final void run()
  {
    if (this.following)
    {
      PersonalDataModel personalData = this.task.clickHandler.adapter.notebookLoader.getPersonalData((String)this.task.view.getTag());
      personalData.toggleFollowing();
      this.task.clickHandler.adapter.updateFollowButton(this.task.view, Boolean.valueOf(personalData.isFollowing()));
    }
    // Re-enabled even on failure, undoing the disable done in NotebookFollowClickListener.
    this.task.view.setEnabled(true);
  }
}
