/*
 * Parses a successful response body into a JSONObject, returning null after logging when the
 * status is not a success or the body cannot be read or parsed.
 */
package com.qualatec.rpc;

import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.json.JSONObject;

final class JsonResponseHandler implements ResponseHandler {
    final QualatecRpc2 rpc;
    
    JsonResponseHandler(final QualatecRpc2 qualatecRpc2) {
        this.rpc = qualatecRpc2;
    }
    
    public final Object handleResponse(final HttpResponse httpResponse) {
        return this.parseJson(httpResponse);
    }
    
    private JSONObject parseJson(final HttpResponse httpResponse) {
        if (this.rpc.isSuccess(httpResponse)) {
            final HttpEntity entity = httpResponse.getEntity();
            try {
                return new JSONObject(this.rpc.readBody(httpResponse, entity));
            }
            catch (Exception ex) {
                Log.e("QualatecRpc", "Error processing response from http method", ex);
            }
        }
        else {
            Log.e("QualatecRpc", "Error, invalid response from http method");
        }
        return null;
    }
}
