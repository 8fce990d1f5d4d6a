package com.qualatec.adapters;

import com.qualatec.activities.SimpleCallback;

/**
 * Clears the list adapter's column count and redraws once a callback completes, so the columns
 * are worked out again.
 */
final class ResetPositionListener implements SimpleCallback {
   final BlockListAdapter adapter;

   ResetPositionListener(BlockListAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final void onComplete() {
      this.adapter.columnCount = 0;
      this.adapter.notifyDataSetChanged();
   }
}
