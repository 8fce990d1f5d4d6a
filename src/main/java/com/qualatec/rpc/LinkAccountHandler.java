/*
 * Converts the response to a link or unlink request into a LinkStatus and hands it to the
 * callback. The handler itself always returns true, so the outcome is only available through the
 * callback.
 */
package com.qualatec.rpc;

import android.util.Log;

import com.qualatec.util.ViewAction;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.json.JSONObject;

final class LinkAccountHandler implements ResponseHandler {
    final QualatecRpc2 rpc;
    final ViewAction callback;
    
    LinkAccountHandler(final QualatecRpc2 qualatecRpc2, final ViewAction action) {
        this.rpc = qualatecRpc2;
        this.callback = action;
    }
    
    public final Object handleResponse(final HttpResponse httpResponse) {
        LinkStatus linkStatus = null;
        if (rpc.isSuccess(httpResponse)) {
            final HttpEntity entity = httpResponse.getEntity();
            try {
                final JSONObject jsonObject = new JSONObject(rpc.readBody(httpResponse, entity));
                // The comparison ignores case, so "SUCCESS" also counts; a body with no status key
                // makes getString throw and ends as LOCAL_ERROR.
                if (!"success".equalsIgnoreCase(jsonObject.getString("status"))) {
                	linkStatus = LinkStatus.FAIL;
                } else {
                	linkStatus = LinkStatus.SUCCESS;
                }
            }
            catch (Exception ex) {
                linkStatus = LinkStatus.LOCAL_ERROR;
            }
        }
        else {
            // Non-success responses map through getErrorCode; unmapped ones become
            // RESPONSE_ERROR.
            linkStatus = QualatecRpc2.getErrorCode(httpResponse);
            if (linkStatus == null) {
                Log.e("QualatecRpc", "Error linking or unlinking account: Invalid http response");
                linkStatus = LinkStatus.RESPONSE_ERROR;
            }
        }
        this.callback.accept(linkStatus);
        return true;
    }
}
