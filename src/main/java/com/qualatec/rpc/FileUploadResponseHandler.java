/*
 * Turns the HTTP response to a file upload into a Boolean: true when QualatecRpc2.isSuccess
 * accepts the response, otherwise false after logging the status reason phrase.
 */
package com.qualatec.rpc;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

final class FileUploadResponseHandler implements ResponseHandler {

    final QualatecRpc2 rpc;

    FileUploadResponseHandler(QualatecRpc2 rpc) {
        this.rpc = rpc;
    }

    @Override
    public final Object handleResponse(HttpResponse response) {
        final Boolean result;

        if (QualatecRpc2.isSuccess(response)) {
            result = true;
        } else {
            // The log says the upload will be requeued, but this handler only returns false;
            // acting on that result is left to the caller.
            Log.e("QualatecRpc", "Error uploading file (requeuing): " + response.getStatusLine().getReasonPhrase());
            result = false;
        }

        return result;
    }
}
