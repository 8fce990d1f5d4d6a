package com.qualatec.adapters;

import android.view.View;

final class HideViewsRunnable implements Runnable {
   final HideViewsCallback parent;

   HideViewsRunnable(HideViewsCallback parent) {
      this.parent = parent;
   }

   @Override
   public final void run() {
      // Each view is null-checked and then set GONE, so the finished entry takes no space.
      if(this.parent.parent.container != null) {
         this.parent.parent.container.setVisibility(View.GONE);
      }

      if(this.parent.parent.primaryButton != null) {
         this.parent.parent.primaryButton.setVisibility(View.GONE);
      }

      if(this.parent.parent.secondaryButton != null) {
         this.parent.parent.secondaryButton.setVisibility(View.GONE);
      }

   }
}
