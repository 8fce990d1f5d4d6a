/*
 * Checks the response against the fetch task's valid status codes, then reads the body and passes
 * it to the task's transformer. A bad status throws the exception from errorFor; any read or
 * transform failure is rethrown as RpcException.
 */
package com.qualatec.rpc;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

final class TransformingResponseHandler implements ResponseHandler {
    final FetchJsonRunnable task;

    TransformingResponseHandler(FetchJsonRunnable fetchJsonRunnable) {
        this.task = fetchJsonRunnable;
    }

    public final Object handleResponse(HttpResponse response) {
        if (!this.task.rpc.isSuccess(response, this.task.validStatusCodes)) {
            throw this.task.rpc.errorFor(response.getStatusLine(), "Error fetching json: " + response.getStatusLine().getReasonPhrase());
        }
        HttpEntity entity = response.getEntity();
        try {
            return this.task.transformer.transform(this.task.rpc.readBody(response, entity));
        } catch (Exception e) {
            throw new RpcException("Error decoding json", e);
        }
    }
}
