/*
 * Loads one page of a user's block previews in the background and appends them to a
 * BlockPreviewList. The page is requested with the owner's nextToken and a fixed limit, and the
 * reply is handled on the UI thread much like BlockContextLoader's. Each preview is marked with
 * the filtered flag before it is added.
 */
package com.qualatec.daos;

import android.os.AsyncTask;

import com.qualatec.QualatecApplication;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.rpc.RpcResult;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BlockSearchLoader extends AsyncTask {

  final BlockPreviewList owner;

  BlockPreviewList target = null;

  boolean filtered = false;

  protected final Object doInBackground(Object[] params) {

    RpcResult result = null;

    // execute is given a String array, which arrives here as params.
    String[] toks = (String[])params;

    if(toks.length <= 0) {
      // With no username, an error result is returned and no request is made.
      return RpcResult.error("Username is a required param");
    }

    String username = toks[0];

    // Without a second argument the filter is the empty string.
    String filter = toks.length > 1 ? toks[1] : "";

    String nextToken1 = this.owner.nextToken;

    // Every search page asks for at most 25 previews.
    int limit = 25;
    String limitStr = Integer.toString(limit);

    result = QualatecApplication.getInstanceLegacy().getDataManager().getBlockPreviews(nextToken1, limitStr, username, filter);

    return result;

  }

  protected final void onPostExecute(Object result) {

    RpcResult r = (RpcResult)result;

    if(!r.getStatus()) {
      owner.notifyLoadFailed(this.target);
      return;
    }

    try {

      // As in BlockContextLoader, the token is stored before parsing, so a later failure still
      // moves paging on.
      this.owner.nextToken = r.getNextToken();
      String result2 = r.getData();
      JSONArray data = new JSONArray(result2);

      for(int i = 0; i < data.length(); i++) {
        JSONObject d = data.getJSONObject(i);
        BlockPreviewModel d1 = new BlockPreviewModel(d);
        // setComplete marks every preview in this page complete; the filtered flag is passed but
        // not used.
        d1.setComplete(this.filtered);
        this.target.addPreview(d1);
      }

      owner.notifyLoaded(this.target);

    } catch(Exception e) {
      owner.notifyLoadFailed(this.target);
    }

  }

  public BlockSearchLoader(BlockPreviewList owner, BlockPreviewList target, boolean filtered) {

    this.owner = owner;

    this.target = target;
    this.filtered = filtered;
  }

}
