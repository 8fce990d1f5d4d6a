/*
 * Pairs a loaded bitmap with its index into the batch's view and request lists.
 */
package com.qualatec.util;

import android.graphics.Bitmap;

final class BatchProgress {
   protected final Bitmap bitmap;
   protected final int index;

   public BatchProgress(Bitmap bitmap, int index) {
      this.bitmap = bitmap;
      this.index = index;
   }
}
