/*
 * When fired, posts EnableButtonsRunnable to the feed activity's UI thread, since views may only
 * be changed there.
 */
package com.qualatec.adapters;

import com.qualatec.util.Callback;

final class EnableButtonsCallback implements Callback {
   final ActionClickListener parent;

   EnableButtonsCallback(ActionClickListener parent) {
      this.parent = parent;
   }

   @Override
   public final void onDone() {
      FeedListAdapter.getActivity(this.parent.feed).runOnUiThread(new EnableButtonsRunnable(this));
   }
}
