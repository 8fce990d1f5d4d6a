package com.qualatec.adapters;

final class HideViewsRunnable implements Runnable {
   final HideViewsCallback parent;

   HideViewsRunnable(HideViewsCallback parent) {
      this.parent = parent;
   }

   @Override
   public final void run() {
      // Each view is null-checked and then set GONE (8), so the finished entry takes no space.
      if(this.parent.parent.container != null) {
         this.parent.parent.container.setVisibility(8);
      }

      if(this.parent.parent.primaryButton != null) {
         this.parent.parent.primaryButton.setVisibility(8);
      }

      if(this.parent.parent.secondaryButton != null) {
         this.parent.parent.secondaryButton.setVisibility(8);
      }

   }
}
