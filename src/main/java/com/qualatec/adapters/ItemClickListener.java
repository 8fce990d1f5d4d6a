/*
 * Handles a click on a MediaPagerAdapter page image. It notifies the adapter's tap callback or,
 * when none is set, opens AttachmentGalleryActivity for the adapter's block at the tapped page
 * position.
 */
package com.qualatec.adapters;

import android.view.View;

import com.qualatec.activities.AttachmentGalleryActivity;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.block.Block;

final class ItemClickListener implements View.OnClickListener {
   final MediaPagerAdapter adapter;
   final int position;

   ItemClickListener(MediaPagerAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public final void onClick(View view) {
      // A set callback takes priority; onItemTap takes no arguments, so the position is only
      // passed on in the gallery branch.
      if(this.adapter.callback != null) {
         OnItemTapListener activity = this.adapter.callback;
         int position = this.position;
         activity.onItemTap();
      } else {
         QualatecActivity hostActivity = this.adapter.activity;
         Block item = this.adapter.item;
         int position1 = this.position;
         AttachmentGalleryActivity.start(hostActivity, item, position1);
      }
   }
}
