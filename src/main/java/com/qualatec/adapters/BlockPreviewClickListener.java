/*
 * Click handler for a block preview in the explore list. It forwards the model to the owning
 * adapter's listener, which is read at click time, and does nothing when none is set.
 */
package com.qualatec.adapters;

import android.view.View;

import com.qualatec.models.BlockPreviewModel;

final class BlockPreviewClickListener implements View.OnClickListener {
   final ExploreUserListAdapter owner;
   final BlockPreviewModel model;

   BlockPreviewClickListener(ExploreUserListAdapter owner, BlockPreviewModel model) {
      this.owner = owner;
      this.model = model;
   }

   @Override
   public final void onClick(View view) {
      if(this.owner.listener != null) {
         this.owner.listener.onBlockPreviewClicked(this.model);
      }

   }

}
