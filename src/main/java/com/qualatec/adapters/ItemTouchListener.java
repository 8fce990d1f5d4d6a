/*
 * Handles touches on the full-size web view page of a MediaPagerAdapter. On finger lift it
 * notifies the adapter's tap callback or, in preview mode, opens the attachment gallery at this
 * page's position, and consumes the event. Every other event is stored as the view's tag and left
 * unconsumed.
 */
package com.qualatec.adapters;

import android.view.MotionEvent;
import android.view.View;

import com.qualatec.activities.AttachmentGalleryActivity;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.block.Block;

final class ItemTouchListener implements View.OnTouchListener {
   final MediaPagerAdapter adapter;
   final int position;

   ItemTouchListener(MediaPagerAdapter adapter, int position) {
      this.adapter = adapter;
      this.position = position;
   }

   @Override
   public final boolean onTouch(View v, MotionEvent event) {
      boolean consumed = false;
      if(event.getAction() == MotionEvent.ACTION_UP) {
         if(this.adapter.callback != null) {
            OnItemTapListener item = this.adapter.callback;
            int i = this.position;
            item.onItemTap();
         } else if(this.adapter.previewMode) {
            QualatecActivity activity = this.adapter.activity;
            Block item1 = this.adapter.item;
            int position = this.position;
            AttachmentGalleryActivity.start(activity, item1, position);
         }

         // The lift is consumed even when neither branch runs, so the web view never receives
         // ACTION_UP through this listener.
         consumed = true;
      } else {
         // Returning false here lets the web view's own touch handling run after this listener, so
         // scrolling and zooming still work.
         v.setTag(event);
      }

      return consumed;
   }
}
