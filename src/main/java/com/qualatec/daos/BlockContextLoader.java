/*
 * Loads one page of block previews in the background and appends them to a BlockPreviewList.
 * doInBackground reads the request map and the owner's paging token, then calls the data manager's
 * fetchWidgetPreviews. onPostExecute runs afterwards on the UI thread: it stores the new token,
 * parses the JSON array, adds each preview to the target and then notifies the owner's listeners.
 * Any failure along the way is reported through notifyLoadFailed.
 */
package com.qualatec.daos;

import android.os.AsyncTask;

import com.qualatec.QualatecApplication;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.rpc.RpcResult;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class BlockContextLoader extends AsyncTask {

	final BlockPreviewList owner;

	BlockPreviewList target = null;

	protected final Object doInBackground(Object[] args) {

		// execute is called with a one-element Map array, so the request map is args[0]; every
		// value in it is read as a String.
		Map argMap = (Map)args[0];

		// The token "__done__" means the last page has already been read, so asking for another
		// page throws instead of sending a request.
		if(!owner.hasMore()) {
			throw new RuntimeException("Cannot fetch data: Next token is __done__");
		}

		String path = (String)argMap.get("contextPath");
		String widget = (String)argMap.get("widget");
		String nextToken = owner.nextToken;
		String limit = (String)argMap.get("limit");
		String location = (String)argMap.get("location");
		String lat = (String)argMap.get("lat");
		String lng = (String)argMap.get("lng");

		// The owner's current nextToken picks the page; it is read on the background thread.
		return QualatecApplication.getInstanceLegacy().getDataManager().fetchWidgetPreviews(path, widget, nextToken, limit, location, lat, lng, "");
	}

	protected final void onPostExecute(Object result) {

		RpcResult r = (RpcResult)result;

		// An RPC status of false ends the load with a failure, and the token is left unchanged.
		if(!r.getStatus()) {
			owner.notifyLoadFailed(this.target);
			return;
		}

		try {
			// The token is stored before the data is parsed, so a parse failure further down still
			// moves paging on to the next page.
			owner.nextToken = r.getNextToken();
			String result2 = r.getData();
			JSONArray data = new JSONArray(result2);
			for(int i = 0; i < data.length(); i++) {
				JSONObject d = data.getJSONObject(i);
				BlockPreviewModel d1 = new BlockPreviewModel(d);
				// addPreview drops previews whose display name is empty, so fewer items than the
				// page holds may be added.
				target.addPreview(d1);
			}
			owner.notifyLoaded(this.target);

		} catch(Exception e) {
		  owner.notifyLoadFailed(this.target);
		}

	}

	/**
	 * BlockPreviewList passes itself as both owner and target.
	 */
	BlockContextLoader(BlockPreviewList owner2, BlockPreviewList target2) {

		this.owner = owner2;

		this.target = target2;

	}

}
