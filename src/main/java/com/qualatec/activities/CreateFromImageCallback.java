/*
 * Sync listener handed to photo attachment: a successful sync starts another sync with no
 * listener, and a failure only logs the exception.
 */
package com.qualatec.activities;

import android.util.Log;

import com.qualatec.async.SyncListener;

final class CreateFromImageCallback implements SyncListener {
  final CreateFromImageActivity activity;

	CreateFromImageCallback(CreateFromImageActivity	activity)	{
		this.activity	=	activity;
	}

	@Override public final void onSuccess()	{
		activity.startSync((SyncListener) null);
	}

	@Override public final void onFailure(Exception	exception)	{
		Log.e("CreateFromImageActivity", "Error: ", exception);
	}
}
