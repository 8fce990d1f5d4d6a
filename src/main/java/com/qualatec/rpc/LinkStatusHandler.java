/*
 * Reads the link status from a successful response and reports it to the callback as text: the
 * status value passed through StringUtils.capitalize, or the fixed message "Error checking linked
 * status" on any failure. The return value is always false, so the callback is the only channel
 * for the result.
 */
package com.qualatec.rpc;

import android.util.Log;

import com.qualatec.util.StringUtils;
import com.qualatec.util.ViewAction;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.json.JSONObject;

final class LinkStatusHandler implements ResponseHandler {
    final QualatecRpc2 rpc;
    final ViewAction callback;
    
    LinkStatusHandler(final QualatecRpc2 qualatecRpc2, final ViewAction action) {
        this.rpc = qualatecRpc2;
        this.callback = action;
    }
    
    public final Object handleResponse(final HttpResponse httpResponse) {
        return this.parseStatus(httpResponse);
    }
    
    private Boolean parseStatus(final HttpResponse httpResponse) {
        if (this.rpc.isSuccess(httpResponse)) {
            final HttpEntity entity = httpResponse.getEntity();
            try {
                final JSONObject jsonObject = new JSONObject(this.rpc.readBody(httpResponse, entity));
                // A success response without a status key is reported the same way as a failed
                // request.
                if (jsonObject.has("status")) {
                    this.callback.accept(StringUtils.capitalize(jsonObject.getString("status")));
                }
                else {
                    this.callback.accept("Error checking linked status");
                }
            }
            catch (Exception ex) {
                this.callback.accept("Error checking linked status");
            }
        }
        else {
            Log.e("QualatecRpc", "Error, invalid response retrieving link status");
            this.callback.accept("Error checking linked status");
        }
        return false;
    }
}
