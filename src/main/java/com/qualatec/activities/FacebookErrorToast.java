/*
 * Shows a short toast saying Facebook could not be reached; FacebookAuthListener posts it through
 * runOnUiThread, so it appears on the UI thread whichever thread reported the error.
 */
package com.qualatec.activities;

import android.widget.Toast;

final class FacebookErrorToast implements Runnable {
    final FacebookAuthListener listener;

   FacebookErrorToast(FacebookAuthListener listener) {
       this.listener = listener;
   }

   @Override
   public final void run() {
       Toast.makeText(listener.activity.getSelf(), "Oops! There was an error contacting facebook", Toast.LENGTH_SHORT).show();
   }
}
