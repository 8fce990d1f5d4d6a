/*
 * Turns a commit response into Boolean true when rpc.isSuccess accepts it; otherwise it throws the
 * exception rpc.errorFor builds from the status line, with the reason phrase in its message.
 */
package com.qualatec.rpc;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

final class CommitResponseHandler implements ResponseHandler {
    final QualatecRpc2 rpc;

    CommitResponseHandler(QualatecRpc2 qualatecRpc2) {
        this.rpc = qualatecRpc2;
    }

    public final Object handleResponse(HttpResponse response) {
        if (this.rpc.isSuccess(response)) {
            return true;
        }
        throw this.rpc.errorFor(response.getStatusLine(), "Error processing commit: " + response.getStatusLine().getReasonPhrase());
    }
}
