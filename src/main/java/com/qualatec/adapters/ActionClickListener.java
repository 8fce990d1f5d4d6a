/*
 * Handles a tap on a feed entry's action: both action buttons are disabled, then CollabHelper
 * starts a collaboration for the block with the given options, start index and count. Two
 * callbacks go with it: HideViewsCallback hides the entry's container and buttons, and
 * EnableButtonsCallback turns the buttons back on. Each callback posts its work to the UI thread.
 */
package com.qualatec.adapters;

import android.view.View;
import android.widget.Button;

import com.qualatec.alarms.CollabAction;
import com.qualatec.alarms.CollabHelper;
import com.qualatec.models.block.Block;

final class ActionClickListener implements View.OnClickListener {
   final FeedListAdapter feed;
   final Button primaryButton;
   final Button secondaryButton;
   final Block request;
   final CollabAction options;
   final int startIndex;
   final int count;
   final View container;

   ActionClickListener(FeedListAdapter feed, Button primaryButton, Button secondaryButton, Block request, CollabAction options, int startIndex, int count, View container) {
      this.feed = feed;
      this.primaryButton = primaryButton;
      this.secondaryButton = secondaryButton;
      this.request = request;
      this.options = options;
      this.startIndex = startIndex;
      this.count = count;
      this.container = container;
   }

   @Override
   public final void onClick(View view) {
      // Both buttons are disabled before the request, so they cannot be pressed again until
      // EnableButtonsCallback runs.
      this.primaryButton.setEnabled(false);
      this.secondaryButton.setEnabled(false);
      (new CollabHelper()).startCollaboration(FeedListAdapter.getActivity(this.feed), this.request, this.options, this.startIndex, this.count, new HideViewsCallback(this), new EnableButtonsCallback(this));
   }
}
