/*
 * Fetches one user's preview in the background and adds it to a UserPreviewList. doInBackground
 * returns the data manager's reply as a string. onPostExecute parses it as a JSON object, adds the
 * model and notifies listeners.
 */
package com.qualatec.daos;

import android.os.AsyncTask;

import com.qualatec.QualatecApplication;
import com.qualatec.models.UserPreviewModel;

import org.json.JSONObject;

public final class SingleUserPreviewLoader extends AsyncTask {

	final UserPreviewList previews;
	
	UserPreviewList target = null;

	protected final Object doInBackground(Object[] params) {

		String[] args = (String[])params;

		if(args.length <= 0) {
			// With no user id, an empty string is returned; it fails to parse as JSON, so the load
			// ends as a failure.
			return "";
		}

		String id = args[0];

		return QualatecApplication.getInstanceLegacy().getDataManager().getUserPreview(id);
	}

	/**
	 * A parse failure or any other exception is caught here, and the listeners get notifyLoadFailed
	 * instead of notifyLoaded.
	 */
	protected final void onPostExecute(Object result) {

		String result2 = (String)result;
		try {
			JSONObject data1 = new JSONObject(result2);
			UserPreviewModel u = new UserPreviewModel(data1);
			// addPreview refuses a model with an empty uuid, and listeners are still told the load
			// succeeded.
			this.target.addPreview(u);
			previews.notifyLoaded(this.target);
		} catch(Exception e) {
		  this.previews.notifyLoadFailed(this.target);
		}

	}

	public SingleUserPreviewLoader(UserPreviewList previews2, UserPreviewList target2) {

		this.previews = previews2;
		this.target = target2;

	}

}
