/*
 * Requests one page of notebooks for a given string, using and then advancing the owner's paging
 * token. doInBackground runs the request off the UI thread. onPostExecute stores the next token,
 * appends the parsed previews to the target and notifies the owner's listeners, or reports failure
 * through notifyLoadFailed.
 */
package com.qualatec.daos;

import android.os.AsyncTask;

import com.qualatec.QualatecApplication;
import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.rpc.RpcResult;

import org.json.JSONArray;

final class NotebookSearchTask extends AsyncTask {

    final NotebookPreviewDao owner;
    NotebookPreviewDao target = null;

    NotebookSearchTask(NotebookPreviewDao dao, NotebookPreviewDao target) {
        super();
        owner = dao;
        this.target = target;
    }

    @Override
    protected final Object doInBackground(Object params[]) {

        // params must be a String[] because NotebookPreviewDao.loadNotebookPreviews passes one. An
        // empty array yields an error result instead of a request.
        String[] text = (String[])params;
        if(text.length == 0) {
            return RpcResult.error("Invalid params");
        } else {
            return QualatecApplication.getInstanceLegacy().getDataManager().getUserNotebooks(text[0], owner.state);
        }
    }

    @Override
    protected final void onPostExecute(Object passedResult) {
        RpcResult result = (RpcResult)passedResult;
        if (!result.getStatus()) {
            // On an error status the token is kept, so repeating the search asks for the same
            // page.
            owner.notifyLoadFailed(target);
        } else {
            try {
                // The token is updated before parsing, so it advances even if a later element
                // fails to parse.
                owner.state= result.getNextToken();
                String json = result.getData();
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    NotebookPreviewModel preview = new NotebookPreviewModel(array.getJSONObject(i));
                    target.addPreview(preview);
                }
                owner.notifyLoaded(target);
            } catch (Exception e) {
                // Previews appended before the failure remain in the target.
                owner.notifyLoadFailed(target);
            }
        }
    }
}
