/*
 * Executes the search GET with a JSON content type and completes the shared variable with the map
 * that SbrResponseHandler builds.
 */
package com.qualatec.rpc;

import android.util.Log;

import com.qualatec.util.dataflow.DataflowVariable;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;

final class SbrFetchRunnable implements Runnable {
    final SbrRpc sbr;
    final HttpGet request;
    final DataflowVariable result;

    SbrFetchRunnable(SbrRpc sbrRpc, HttpGet request, DataflowVariable result) {
        this.sbr = sbrRpc;
        this.request = request;
        this.result = result;
    }

    @Override
    public final void run() {
        Object response = null;
        try {
            this.request.setHeader("Content-Type", "application/json");
            response = this.sbr.httpClient.execute(this.request, new SbrResponseHandler(SbrFetchRunnable.this));
        } catch (IOException e) {
            Log.e("SbrRpc", "Network error", e);
        }
        // Skips completion once the variable is cancelled or already holds a value.
        if (!(this.result.isCancelled() || this.result.hasValue())) {
            this.result.complete(response);
        }
    }
}
