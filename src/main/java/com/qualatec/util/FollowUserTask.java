/*
 * Follows a user off the UI thread through the application's data manager. It then relabels the
 * follow button and shows a short toast if the follow failed.
 */
package com.qualatec.util;

import android.os.AsyncTask;
import android.widget.Toast;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.views.SpringTextView;

final class FollowUserTask extends AsyncTask {
   final QualatecActivity activity;
   final SpringTextView followButton;
   final NotebookPreviewModel model;
   /**
    * Saved in the background step so that onPostExecute can name the user in the failure toast.
    */
   String username;

   FollowUserTask(QualatecActivity activity, NotebookPreviewModel model, SpringTextView followButton) {
      this.activity = activity;
      this.model = model;
      this.followButton = followButton;
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      this.username = ((String[])params)[0];
      return Boolean.valueOf(QualatecApplication.getInstanceLegacy().getDataManager().followUser(this.username));
   }

   @Override
   protected final void onPostExecute(Object result) {
      // Runs on the UI thread. True labels the button as following and makes it unclickable; false
      // keeps the follow label and leaves the button clickable.
      boolean following = ((Boolean)result).booleanValue();
      SpringTextView button = this.followButton;
      String label;
      if(following) {
         // The label uses the model's creator name, which is not necessarily the username this
         // task was given.
         label = this.activity.getString(R.string.explore_notebook_following_button) + " " + this.model.getCreatorUsername();
      } else {
         label = this.activity.getString(R.string.explore_notebook_follow_button) + " " + this.model.getCreatorUsername();
      }

      button.setText(label);
      this.followButton.setClickable(following ^ true);
      if(!following) {
         String name = this.username;
         Toast.makeText(this.activity, "Unable to follow " + name + " at this time", Toast.LENGTH_SHORT).show();
      }
   }
}
