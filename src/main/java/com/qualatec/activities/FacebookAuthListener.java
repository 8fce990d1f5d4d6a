/*
 * Receives the result of the Facebook login dialog for RegisterActivity. A completed login starts
 * FacebookProfileTask to fetch the profile. SDK errors and cancellation both end in onError, which
 * logs the problem and posts an error toast to the UI thread.
 */
package com.qualatec.activities;

import android.os.Bundle;
import android.util.Log;

final class FacebookAuthListener implements com.facebook.android.Facebook.DialogListener {
    final RegisterActivity activity;

        FacebookAuthListener(RegisterActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onComplete(Bundle values) {
            new FacebookProfileTask(this).execute(new Void[0]);
        }

        @Override
        public final void onFacebookError(com.facebook.android.FacebookError error) {
            onError(new com.facebook.android.DialogError(error.getMessage(), error.getErrorCode(), ""));
        }

        @Override
        public final void onCancel() {
            // Cancelling is treated as an error with a null DialogError, so the user sees the same
            // toast as for a failure.
            onError((com.facebook.android.DialogError) null);
        }

        @Override
        public final void onError(com.facebook.android.DialogError error) {
            Log.e("Qualatec-RegisterActivity", "Facebook error", error);
            activity.runOnUiThread(new FacebookErrorToast(this));
        }
    }
