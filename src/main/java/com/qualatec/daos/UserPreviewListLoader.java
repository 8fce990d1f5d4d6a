/*
 * Loads one page of a user's followers or followed users in the background into a UserPreviewList.
 * The request uses the list's nextToken. The reply is parsed on the UI thread, and each entry is
 * added before listeners are told the load succeeded or failed.
 */
package com.qualatec.daos;

import android.os.AsyncTask;

import com.qualatec.QualatecApplication;
import com.qualatec.models.UserPreviewModel;
import com.qualatec.rpc.RpcResult;

import org.json.JSONArray;
import org.json.JSONObject;

public final class UserPreviewListLoader extends AsyncTask {

	final UserPreviewList previews;

	UserPreviewList target = null;

	protected final Object doInBackground(Object[] params) {

		String[] toks = (String[])params;

		// Both the user and the list kind are required; with fewer arguments an error result is
		// returned and no request is made.
		if(toks.length < 2) {
			return RpcResult.error("Invalid params");
		}

		String source = toks[0];
		String which = toks[1];
		// Only "followers" selects the followers call; any other value fetches the users being
		// followed.
		if(which.equals("followers")) {
		  return QualatecApplication.getInstanceLegacy().getDataManager().getFollowers(source, this.previews.nextToken);
		} else {
		  return QualatecApplication.getInstanceLegacy().getDataManager().getFollowing(source, this.previews.nextToken);
		}
	}

	protected final void onPostExecute(Object result) {

		RpcResult r = (RpcResult)result;
		if(!r.getStatus()) {
			this.previews.notifyLoadFailed(this.target);
			return;
		}

		try {
			// The token is stored before parsing, so a parse failure still moves paging on.
			this.previews.nextToken = r.getNextToken();
			String result2 = r.getData();
			JSONArray data = new JSONArray(result2);
			for(int i = 0; i < data.length(); i++) {
				JSONObject data1 = data.getJSONObject(i);
				if(data1 != null) {
          UserPreviewModel u = new UserPreviewModel(data1);
  				this.target.addPreview(u);
        }
			}
			previews.notifyLoaded(this.target);
		} catch(Exception e) {
		  this.previews.notifyLoadFailed(this.target);
		}

	}

	public UserPreviewListLoader(UserPreviewList previews2, UserPreviewList target2) {

		this.previews = previews2;
		this.target = target2;

	}

}
