package com.qualatec.adapters;

import com.qualatec.activities.SimpleCallback;

/**
 * Moves the list adapter back to position 0 and redraws once a callback completes.
 */
final class ResetPositionListener implements SimpleCallback {
   final BlockListAdapter adapter;

   ResetPositionListener(BlockListAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final void onComplete() {
      this.adapter.position = 0;
      this.adapter.notifyDataSetChanged();
   }
}
