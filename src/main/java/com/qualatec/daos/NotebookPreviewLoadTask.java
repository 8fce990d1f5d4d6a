/*
 * Loads suggested notebook previews in the background, then on the UI thread appends each one to
 * the target and notifies the owner's listeners. Unlike the search and fetch tasks, it neither
 * sends nor updates the paging token. An error status or any parse error is reported through
 * notifyLoadFailed.
 */
package com.qualatec.daos;

import android.os.AsyncTask;
import android.util.Log;

import com.qualatec.QualatecApplication;
import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.rpc.RpcResult;

import org.json.JSONArray;

final class NotebookPreviewLoadTask extends AsyncTask {

    final NotebookPreviewDao owner;

    @Override
    protected final Object doInBackground(Object params[]) {
        // params is ignored, since the suggestions request takes no arguments.
        return QualatecApplication.getInstanceLegacy().getDataManager().getNotebookSuggestions();
    }

    NotebookPreviewDao target = null;

    @Override
    protected final void onPostExecute(Object passedResult) {
        RpcResult result = (RpcResult)passedResult;
        if (!result.getStatus()) {
            owner.notifyLoadFailed(target);
        } else {
            try {
                String json2 = result.getData();
                JSONArray array = new JSONArray(json2);
                for (int i = 0; i < array.length(); i++) {
                    NotebookPreviewModel preview = new NotebookPreviewModel(array.getJSONObject(i));
                    target.addPreview(preview);
                }

                owner.notifyLoaded(target);
            } catch (Exception e) {
                // Previews parsed before the failing element stay appended to the target.
                owner.notifyLoadFailed(target);
                // The exception is logged with its stack trace, which the other preview tasks do
                // not do.
                Log.e("NotebookPreviewDao", "Error inflating notebook previews", e);
            }
        }
    }

    NotebookPreviewLoadTask(NotebookPreviewDao dao, NotebookPreviewDao target) {
        super();
        owner = dao;
        this.target = target;
    }
}
