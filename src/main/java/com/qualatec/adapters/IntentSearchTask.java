/*
 * Runs a preview search off the main thread and feeds the results into a BlockGalleryAdapter.
 * doInBackground asks the application's data manager for previews. It passes the query, the extra
 * parameters and the adapter's stored next-page token, then parses the response. onPostExecute,
 * back on the UI thread, appends any results to the adapter's list, redraws it and reports them to
 * the adapter's listener. The adapter's nextToken is shared state: each successful search advances
 * it, so the next task continues where this one stopped.
 */
package com.qualatec.adapters;

import android.util.Log;

import com.qualatec.QualatecApplication;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.rpc.RpcResult;
import com.qualatec.rpc.QualatecRpc2;

import java.util.List;

import org.json.JSONObject;

final class IntentSearchTask extends CallbackAsyncTask {
    final BlockGalleryAdapter adapter;
    private String query;
    private JSONObject params;
    private boolean loadMore;

    public IntentSearchTask(BlockGalleryAdapter adapter, String query, JSONObject params) {
        super(adapter);
        this.adapter = adapter;
        this.query = query;
        this.params = params;
        loadMore = true;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        List<BlockPreviewModel> items = null;

        QualatecRpc2 dm = QualatecApplication.getInstanceLegacy().getDataManager();
        // loadMore is set true in the constructor and nothing shown clears it, so the request size
        // is eight times the adapter's page size, e.g. 80 previews for a page size of 10.
        RpcResult response = dm.searchPreviews(query, this.params, adapter.nextToken, adapter.getPageSize() * (loadMore ? 8 : 4));

        // A null response or a false status yields null items, which onPostExecute treats as a
        // failure, so the listener is not called.
        if (response != null && response.getStatus()) {
            if (loadMore) {
                adapter.nextToken = response.getNextToken();
            }
            items = BlockPreviewModel.parseBlockPreviews(response);
        } else {
            String message = response != null ? response.getStatusMessage() : "null";
            Log.e("Notekeeper-IntentSearchAdapter", "Error fetching intent search: " + message);
        }
        return items;
    }

    @Override
    protected void onPostExecute(Object result) {
        List<BlockPreviewModel> items = (List<BlockPreviewModel>) result;
        // The base class receives the list before it is merged, including null on failure.
        super.onPostExecute(items);
        if (items != null) {
            if (!items.isEmpty()) {
                adapter.getItems().addAll(items);
                adapter.notifyDataSetChanged();
            }
            // Called for an empty but successful result too, so the listener learns the search
            // finished with nothing new.
            adapter.listener.onResult(items, true);
        }
    }
}
