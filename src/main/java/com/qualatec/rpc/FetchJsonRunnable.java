/*
 * Runs an HTTP request on the RPC's client and completes the dataflow variable with the
 * transformed body or with an unchecked exception. TransformingResponseHandler reads rpc,
 * validStatusCodes and transformer from this object, so these fields carry the request's settings
 * into the response path. Cancellation is not handled here; AbortOnCancelRunnable takes the same
 * kind of variable and request and aborts the request when cancelled.
 */
package com.qualatec.rpc;

import android.util.Log;

import com.qualatec.util.IoRuntimeException;
import com.qualatec.util.Transformer;
import com.qualatec.util.dataflow.DataflowVariable;

import java.io.IOException;
import java.util.Set;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Fetches json from the backend service.
 */
final class FetchJsonRunnable implements Runnable {
    final QualatecRpc rpc;
    final HttpRequestBase request;
    final Set validStatusCodes;
    final Transformer transformer;
    final DataflowVariable result;

    FetchJsonRunnable(QualatecRpc qualatecRpc, HttpRequestBase r, Set validSc, Transformer t, DataflowVariable var) {
        this.rpc = qualatecRpc;
        this.request = r;
        this.validStatusCodes = validSc;
        this.transformer = t;
        this.result = var;
    }

    @Override
    public final void run() {
        try {
            Object rs = rpc.httpClient.execute(this.request, new TransformingResponseHandler(FetchJsonRunnable.this));

            // Skips completion when the variable already holds a value or the request was aborted,
            // so a settled or cancelled result is not overwritten.
            if (!(this.result.hasValue() || this.request.isAborted())) {
                this.result.complete(rs);
            }
        } catch (RuntimeException e) {
            try {
                if (!this.result.hasValue()) {
                    this.result.completeExceptionally(e);
                }
            } catch (Exception e2) {
                Log.e("AbstractQualatecRpc", "Error executing fetchJson", e2);
            }
        } catch (IOException e3) {
            try {
                if (!this.result.hasValue()) {
                    this.result.completeExceptionally(new IoRuntimeException(e3));
                }
            } catch (Exception e2) {
                Log.e("AbstractQualatecRpc", "Error executing fetchJson", e2);
            }
        } catch (Exception e4) {
            try {
                if (!this.result.hasValue()) {
                    this.result.completeExceptionally(new RuntimeException(e4));
                }
            } catch (Exception e2) {
                Log.e("AbstractQualatecRpc", "Error executing fetchJson", e2);
            }
        }
    }
}
