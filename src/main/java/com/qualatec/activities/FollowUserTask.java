/*
 * AsyncTask that asks the data manager to follow a user off the UI thread and shows a short toast
 * when the result is false.
 */
package com.qualatec.activities;

import android.os.AsyncTask;
import android.widget.Toast;

import com.qualatec.QualatecApplication;

final class FollowUserTask extends AsyncTask {
  final IncomingMessageInterstitial activity;
  final String username;

	FollowUserTask(IncomingMessageInterstitial	activity, String	username)	{
		this.activity	=	activity;
		this.username	=	username;
	}

	@Override protected final Object doInBackground(Object...	params) {
          // The user to follow comes from the first execute argument, not from the username field.
          // That field only feeds the failure toast.
          final String user = (String) params[0];
          return QualatecApplication.getInstanceLegacy().getDataManager()
              .followUser(user);
	}

	@Override protected final void onPostExecute(Object	result)	{
          if (!((Boolean) result)) {
            Toast.makeText(activity.getApplicationContext(),
                "Unable to follow " + username +
                " at this time", Toast.LENGTH_SHORT).
                show();
          }
	}
}
