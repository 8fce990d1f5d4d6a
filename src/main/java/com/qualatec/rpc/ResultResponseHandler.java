/*
 * Turns an HTTP response into an RpcResult and never throws for a bad response. A JSON success
 * gives a successful result holding the raw body, the optional next token and the time it was
 * read. A non-success status, or a failure while reading, is logged and yields an error result.
 */
package com.qualatec.rpc;

import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

final class ResultResponseHandler implements ResponseHandler {
	final String label;
	final QualatecRpc owner;

	ResultResponseHandler(final QualatecRpc owner, final String label) {
		this.owner = owner;
		this.label = label;
	}

	@Override
	public Object handleResponse(final HttpResponse response) {
        return parseResult(response);
    }

    private RpcResult parseResult(final HttpResponse response) {
        RpcResult result;
		if (QualatecRpc.isSuccess(response)) {
            final HttpEntity entity = response.getEntity();
            try {
                result = new RpcResult();
                result.setStatus(true);
                // The next token is set only when the header is present.
                if (response.containsHeader("X-Spring-Next-Token"))
                	result.setNextToken(response.getFirstHeader("X-Spring-Next-Token").getValue());
                final String body = QualatecRpc.readBody(response, entity);
                result.setData(body);
                result.timestamp = System.currentTimeMillis();
            } catch (final Exception e) {
                Log.e(QualatecRpc.TAG, "Error fetching result:", e);
                result = RpcResult.error("Error decoding json: " + e);
            }
        } else {
            Log.e(QualatecRpc.TAG, "Error fetching result" + this.label + ". Server response: " + response.getStatusLine());
            // The error text joins the status line, the label and the reason phrase so callers can
            // tell which request failed.
            result = RpcResult.error("Error response: " + response.getStatusLine() + " " + this.label +
            		": " + response.getStatusLine().getReasonPhrase());
        }

        return result;
    }
}
