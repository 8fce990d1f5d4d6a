/*
 * Fetches, one page at a time, the notebooks a given user follows. doInBackground sends the
 * owner's paging token. onPostExecute on the UI thread stores the next token, appends each parsed
 * preview to the target, then notifies the owner's listeners. Any error status or parse error is
 * reported through notifyLoadFailed.
 */
package com.qualatec.daos;

import android.os.AsyncTask;

import com.qualatec.QualatecApplication;
import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.rpc.RpcResult;

import org.json.JSONArray;

public final class NotebookFetchTask extends AsyncTask {

    /**
     * Supplies the paging token in state and the listeners that are notified. NotebookPreviewDao
     * passes itself as both owner and target.
     */
    final NotebookPreviewDao owner;

    @Override
    protected final Object doInBackground(Object[] params) {
        // execute must be called with String arguments because params is cast to String[]. Only
        // the first string is used.
        String[] userName = (String[]) params;
        if (userName.length == 0) {
            return RpcResult.error("Invalid params");
        }

        return QualatecApplication.getInstanceLegacy().getDataManager().
                getUserFollowingNotebooks(userName[0], owner.state, (Integer) null);
    }

    NotebookPreviewDao target = null;

    @Override
    protected final void onPostExecute(Object passedResult) {
        RpcResult result = (RpcResult) passedResult;
        // On an error status the token is left unchanged, so the same page can be requested again.
        if (!result.getStatus()) {
            owner.notifyLoadFailed(target);
        } else {
            try {
                // The token is replaced before parsing, so a parse failure further on still
                // advances the paging position.
                owner.state = result.getNextToken();
                String json = result.getData();
                JSONArray array = new JSONArray(json);
                for (int i = 0; i < array.length(); i++) {
                    NotebookPreviewModel preview = new NotebookPreviewModel(array.getJSONObject(i));
                    target.addPreview(preview);
                }
                owner.notifyLoaded(target);
            } catch (Exception e) {
                owner.notifyLoadFailed(target);
            }
        }
    }

    public NotebookFetchTask(NotebookPreviewDao dao, NotebookPreviewDao target) {
        super();
        owner = dao;
        this.target = target;
    }
}
