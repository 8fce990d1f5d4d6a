/*
 * Reads an unread count from a JSON response body and returns it as an Integer, treating a 404 as
 * zero and throwing for any other failed status.
 */
package com.qualatec.rpc;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.json.JSONException;
import org.json.JSONObject;

final class FeedCountHandler implements ResponseHandler {
    final QualatecRpc2 rpc;

    FeedCountHandler(QualatecRpc2 qualatecRpc2) {
        this.rpc = qualatecRpc2;
    }

    public final Object handleResponse(HttpResponse response) {
        return parseCount(response);
    }

    private Integer parseCount(HttpResponse response) {
        if (this.rpc.isSuccess(response)) {
            try {
                JSONObject jSONObject = new JSONObject(this.rpc.readBody(response, response.getEntity()));
                // A body without an unread key counts as zero, so {} gives 0.
                return Integer.valueOf(jSONObject.has("unread") ? jSONObject.getInt("unread") : 0);
            } catch (JSONException e) {
                throw new RpcException("Error decoding json", e);
            }
        } else if (response.getStatusLine().getStatusCode() == 404) {
            return Integer.valueOf(0);
        } else {
            throw this.rpc.errorFor(response.getStatusLine(), "Error fetching alerts: " + response.getStatusLine().getReasonPhrase());
        }
    }
}
