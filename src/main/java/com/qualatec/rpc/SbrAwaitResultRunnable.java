/*
 * Waits up to 300 seconds on a search result and aborts the GET when the wait ends in
 * CancelledException. Timeouts and other failures are only logged and leave the request running.
 * SbrRpc.lookup submits it right after the matching SbrFetchRunnable on the same executor.
 */
package com.qualatec.rpc;

import android.util.Log;

import com.qualatec.util.dataflow.CancelledException;
import com.qualatec.util.dataflow.DataflowVariable;

import java.util.concurrent.TimeUnit;

import org.apache.http.client.methods.HttpGet;

final class SbrAwaitResultRunnable implements Runnable {
    final SbrRpc sbr;
    final DataflowVariable result;
    final HttpGet request;

    SbrAwaitResultRunnable(SbrRpc sbrRpc, DataflowVariable var, HttpGet httpGet) {
        this.sbr = sbrRpc;
        this.result = var;
        this.request = httpGet;
    }

    @Override
    public final void run() {
        try {
            this.result.get(300L, TimeUnit.SECONDS);
        } catch (CancelledException cancelledException) {
            Log.w("SbrRpc", "searchCommands cancelled");
            try {
                this.request.abort();
            } catch (Exception e) {
                Log.w("SbrRpc", "Error aborting rpc", e);
            }
        } catch (Exception e2) {
            Log.e("SbrRpc", "Error waiting for result from var", e2);
        }
    }
}
