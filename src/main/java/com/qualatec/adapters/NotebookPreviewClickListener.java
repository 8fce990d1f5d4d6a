/*
 * Click handler for a notebook preview in the explore list. It passes the model to the owning
 * adapter's listener through onNotebookPreviewClicked, and does nothing when no listener is set at
 * click time.
 */
package com.qualatec.adapters;

import android.view.View;

import com.qualatec.models.NotebookPreviewModel;

final class NotebookPreviewClickListener implements View.OnClickListener {
   final ExploreUserListAdapter owner;
   final NotebookPreviewModel model;

   NotebookPreviewClickListener(ExploreUserListAdapter owner, NotebookPreviewModel model) {
      this.owner = owner;
      this.model = model;
   }

   @Override
   public final void onClick(View view) {
      if(this.owner.listener != null) {
         this.owner.listener.onNotebookPreviewClicked(this.model);
      }

   }

}
