package com.qualatec.util;

import android.view.MotionEvent;
import android.view.View;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.views.SpringTextView;

/**
 * Starts a follow request for the notebook's creator when a touch ends.
 */
final class FollowTouchListener implements View.OnTouchListener {
   final QualatecActivity activity;
   final SpringTextView followButton;
   final NotebookPreviewModel model;

   FollowTouchListener(QualatecActivity activity, NotebookPreviewModel model, SpringTextView followButton) {
      this.activity = activity;
      this.model = model;
      this.followButton = followButton;
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      // Action 1 is ACTION_UP; a cancelled touch (action 3) sends no follow request.
      // Each one starts a new task.
      if(event.getAction() == 1) {
         QualatecActivity activity = this.activity;
         NotebookPreviewModel model = this.model;
         SpringTextView followButton = this.followButton;
         FollowUserTask task = new FollowUserTask(activity, model, followButton);
         String[] usernames = new String[]{this.model.getCreatorUsername()};
         task.execute(usernames);
      }

      // Always consumes the touch, so the view's own click handling never runs.
      return true;
   }
}
