/*
 * Handles the lookup result for a shared URL by taking the first entry of the "results" array,
 * parsing it into the fragment's block and refreshing the fragment.
 */
package com.qualatec.fragments;

import org.json.JSONArray;

import java.util.Map;

import com.qualatec.rpc.RpcException;
import com.qualatec.util.ViewAction;
import com.qualatec.util.dataflow.DataflowVariable;

final class SpringItLoadCallback implements ViewAction {
    final SpringItFragment fragment;

    SpringItLoadCallback(SpringItFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object val) {
        DataflowVariable result = (DataflowVariable) val;
        // Any failure ends in handleLoadError with the shared URL: a missing or non-array
        // "results", an empty array, or a parse error.
        try {
            JSONArray results = (JSONArray) ((Map) result.get()).get("results");
            if (results.length() == 0) {
                // An empty array is turned into an exception so it takes the same error path.
                throw new RpcException("No results for url: " + this.fragment.sharedUrl);
            }
            this.fragment.block = this.fragment.getApp().getDataManager().parseModel(results.optJSONObject(0), null, true);
            this.fragment.refresh();
        } catch (Exception e) {
            SpringItFragment.handleLoadError(this.fragment, this.fragment.sharedUrl);
        }
    }
}
