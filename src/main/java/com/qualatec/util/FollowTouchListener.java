/*
 * Handles touches on a notebook's follow button, sending a follow request for the notebook's
 * creator in the background when a touch is lifted.
 */
package com.qualatec.util;

import android.view.MotionEvent;
import android.view.View;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.views.SpringTextView;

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
      // A cancelled touch sends no follow request. Each lifted touch starts a new task.
      if(event.getAction() == MotionEvent.ACTION_UP) {
         new FollowUserTask(this.activity, this.model, this.followButton).execute(new String[]{this.model.getCreatorUsername()});
      }

      // Returning true consumes every event, so the button's own press and click handling never
      // runs.
      return true;
   }
}
