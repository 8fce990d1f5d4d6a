package com.qualatec.activities;

import android.os.Bundle;
import android.util.Log;

/**
 * Facebook login callback; success starts the profile fetch, and errors log and show a toast.
 */
final class FacebookAuthListener implements com.a.a.d {
    final RegisterActivity activity;

        FacebookAuthListener(RegisterActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void a(Bundle values) {
            // Profile fetching does network work, so it runs in an AsyncTask.
            new FacebookProfileTask(this).execute(new Void[0]);
        }

        @Override
        public final void a(com.a.a.e error) {
            // Converts the error and passes it to the shared error handler below.
            a(new com.a.a.a_2(error.getMessage(), error.a(), ""));
        }

        @Override
        public final void a() {
            // Passes null; Log.e accepts a null throwable.
            a((com.a.a.a_2) null);
        }

        @Override
        public final void a(com.a.a.a_2 error) {
            Log.e("Qualatec-RegisterActivity", "Facebook error", error);
            // Callbacks may not come on the UI thread, so the toast is posted.
            activity.runOnUiThread(new FacebookErrorToast(this));
        }
    }
