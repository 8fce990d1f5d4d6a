/*
 * Runs off the UI thread after a follow button tap: it reads the notebook uuid from the button's
 * tag, asks the data manager to follow or unfollow, and passes the success flag to
 * FollowResultTask on the UI thread.
 */
package com.qualatec.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.analytics.MixpanelHelper;

final class FollowTask
  implements Runnable
{
  final NotebookFollowClickListener clickHandler;
  final View view;

  FollowTask(NotebookFollowClickListener clickHandler, View view)
  {
    this.clickHandler = clickHandler;
    this.view = view;
  }

  @Override
  public final void run()
  {
    String uuid = (String)this.view.getTag();
    boolean success;
    // The button shows the unfollow label while the notebook is followed
    if (((TextView)this.view.findViewById(R.id.button_text)).getText().equals(this.clickHandler.adapter.followButtonText(true)))
    {
      success = this.clickHandler.adapter.activity.getQualatecApplication().getDataManager().unfollowNotebook(uuid);
    }
    else
    {
      // Only follows are reported to analytics; unfollows are not tracked.
      MixpanelHelper.trackFollowNotebook((Context)this.clickHandler.adapter.activity, this.clickHandler.model);
      success = this.clickHandler.adapter.activity.getQualatecApplication().getDataManager().followNotebook(uuid);
    }
    // The button may only be changed on the UI thread, so the result is posted there.
    this.clickHandler.adapter.activity.runOnUiThread(new FollowResultTask(this, success));
  }
}
