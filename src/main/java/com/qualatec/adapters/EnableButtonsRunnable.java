/*
 * Runs on the UI thread and re-enables the two action buttons that ActionClickListener disabled.
 */
package com.qualatec.adapters;

final class EnableButtonsRunnable implements Runnable {
   final EnableButtonsCallback parent;

   EnableButtonsRunnable(EnableButtonsCallback parent) {
      this.parent = parent;
   }

   @Override
   public final void run() {
      this.parent.parent.primaryButton.setEnabled(true);
      this.parent.parent.secondaryButton.setEnabled(true);
   }
}
