/*
 * Fetches notebook previews for a widget in the background, using the owner's paging token. On the
 * UI thread it stores the next token, appends the parsed previews to the target and notifies the
 * owner's listeners. If the owner's fragment is gone or has no activity, the request is not sent
 * and any result is dropped without notifying anyone. Its params are the two-list array built by
 * NotebookPreviewDao.loadWidgetPreviews.
 */
package com.qualatec.daos;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.qualatec.QualatecApplication;
import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.rpc.RpcResult;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

final class WidgetPreviewTask extends AsyncTask {

    final NotebookPreviewDao owner;
    NotebookPreviewDao target = null;

    WidgetPreviewTask(NotebookPreviewDao dao, NotebookPreviewDao target) {
        super();
        owner = dao;
        this.target = target;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        // params must be a List[] whose first list holds path parts and whose second list holds
        // one string.
        RpcResult result = fetchWidgetPreview((List[]) params);
        return result;
    }

    @Override
    protected final void onPostExecute(Object passedResult) {
        RpcResult result = (RpcResult) passedResult;
        // With the fragment detached, listeners receive neither success nor failure, and the token
        // is left unchanged.
        if (owner.fragment == null || owner.fragment.getActivity() == null) {
            return;
        } else if (!result.getStatus()) {
            owner.notifyLoadFailed(target);
        } else {
            try {
                // The token is replaced before parsing, so it advances even if an element fails to
                // parse.
                owner.state = result.getNextToken();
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

    private RpcResult fetchWidgetPreview(List... listArr) {
        final RpcResult result;
        // Checked again on the background thread, where a detached fragment yields an error result
        // instead of a request.
        if (owner.fragment == null || owner.fragment.getActivity() == null) {
            result = RpcResult.error("Activity destroyed");
        } else if (listArr.length < 2) {
            result = RpcResult.error("Invalid params");
        } else {
            Log.i("NotebookPreviewDao","starting widget preview fetch for " + Arrays.toString(listArr));
            try {
                List stringList = listArr[0];
                List stringList2 = listArr[1];
                // The first list is joined with "/", so ["a", "b"] becomes "a/b".
                String oss = TextUtils.join("/", stringList);
                // Reads element 0 of the second list, which throws if that list is empty.
                String oos = (String) stringList2.get(0);
                // owner.state is read here, on the background thread, as the paging token; the
                // remaining arguments are fixed literals.
                result = QualatecApplication.getInstanceLegacy().getDataManager().
                        fetchWidgetPreviews(oss, oos, owner.state, "-1", "", "", "", "");
            } finally {
                // Logged in finally so the end of the fetch is recorded even when the request
                // throws; the exception then propagates.
                Log.i("NotebookPreviewDao","finished widget preview fetch for " + Arrays.toString(listArr));
            }
        }

        return result;
    }

}
