/*
 * Watches a pending RPC result and aborts its HTTP request if waiting on the result ends in
 * CancelledException. It blocks its thread for up to 300 seconds while waiting, so it runs apart
 * from the thread doing the request.
 */
package com.qualatec.rpc;

import android.util.Log;

import com.qualatec.util.dataflow.CancelledException;
import com.qualatec.util.dataflow.DataflowVariable;

import java.util.concurrent.TimeUnit;

import org.apache.http.client.methods.HttpRequestBase;

final class AbortOnCancelRunnable implements Runnable {
    final QualatecRpc rpc;
    final DataflowVariable result;
    final HttpRequestBase request;

    AbortOnCancelRunnable(QualatecRpc qualatecRpc, DataflowVariable var, HttpRequestBase r) {
        this.rpc = qualatecRpc;
        this.result = var;
        this.request = r;
    }

    @Override
    public final void run() {
        try {
            // A timeout or any failure other than CancelledException goes to the last catch and is
            // only logged, so the request is left running.
            this.result.get(300L, TimeUnit.SECONDS);
        } catch (CancelledException e) {
            Log.w("AbstractQualatecRpc", "fetchJson cancelled");
            try {
                this.request.abort();
            } catch (Exception e2) {
                Log.w("AbstractQualatecRpc", "Error aborting rpc", e2);
            }
        } catch (Exception e3) {
            Log.e("AbstractQualatecRpc", "Error waiting for result from var", e3);
        }
    }
}
