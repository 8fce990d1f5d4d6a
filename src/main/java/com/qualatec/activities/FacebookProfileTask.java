/*
 * Fetches the signed-in Facebook user's profile on a background thread and hands it to the OpenID
 * flow. It starts an activity for result, with the provider, id, first and last name and access
 * token as extras. Any failure in the request, the JSON parsing or a missing field is logged and
 * reported with a toast posted back to the UI thread.
 */
package com.qualatec.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.qualatec.Constants;

import org.json.JSONObject;

final class FacebookProfileTask extends AsyncTask<Void,Void,Void> {
    final FacebookAuthListener listener;

        FacebookProfileTask(FacebookAuthListener listener) {
            this.listener = listener;
        }

        @Override
        protected final Void doInBackground(Void[] params) {
            fetchFacebookProfile();
            return null;
        }

        private void fetchFacebookProfile() {
            try {
                JSONObject profile = new JSONObject(listener.activity.facebook.request("me"));

                final Intent intent = new Intent("com.springpartners.qualatec.OPEN_ID");
                intent.putExtra("provider", "facebook");
                // get throws JSONException when a key is absent, and the cast throws
                // ClassCastException for a non-string value. Both land in the catch below, so no
                // activity is started.
                intent.putExtra("id", (String) profile.get("id"));
                intent.putExtra("firstName", (String) profile.get("first_name"));
                intent.putExtra("lastName", (String) profile.get("last_name"));
                intent.putExtra("token", listener.activity.facebook.getAccessToken());
                listener.activity.startActivityForResult(intent, Constants.OPEN_ID_REQUEST);
            } catch (Exception error) {
                Log.e("Qualatec-RegisterActivity", "Facebook error", error);
                listener.activity.runOnUiThread(new FacebookProfileErrorToast(this));
            }
        }
    }
