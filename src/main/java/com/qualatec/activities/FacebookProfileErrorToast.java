/*
 * Shows a short toast when reading the Facebook profile fails; FacebookProfileTask posts it
 * through runOnUiThread because that failure is caught on its background thread.
 */
package com.qualatec.activities;

import android.widget.Toast;

final class FacebookProfileErrorToast implements Runnable {
    final FacebookProfileTask task;

    FacebookProfileErrorToast(FacebookProfileTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        Toast.makeText(task.listener.activity.getSelf(), "Oops! There was an error getting information from Facebook", Toast.LENGTH_SHORT).show();
    }
}
