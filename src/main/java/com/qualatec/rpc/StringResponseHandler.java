/*
 * Returns the body of a JSON success response as a string and throws for any other response, with
 * errorFor choosing the exception type from the status.
 */
package com.qualatec.rpc;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.json.JSONObject;

final class StringResponseHandler implements ResponseHandler {
	final QualatecRpc owner;
	final String label;

	StringResponseHandler(final QualatecRpc owner, final String label) {
		this.owner = owner;
		this.label = label;
	}

	public Object handleResponse(final HttpResponse response) {
        return parseString(response);
    }

    private String parseString(final HttpResponse response) {
        String body = null;
        if (QualatecRpc.isSuccess(response)) {
            final HttpEntity entity = response.getEntity();
            try {
                body = QualatecRpc.readBody(response, entity);
            } catch (final Exception e) {
                throw new RpcException("Error decoding json", e);
            }
        } else {
        	
        	// The default message joins the label and the reason phrase. For a 403 it is replaced
        	// by the body's message field, which optString makes empty when the field is absent. A
        	// read or parse failure keeps the default, and errorFor then yields an
        	// AuthenticationException.
        	String msg = this.label + ": " + response.getStatusLine().getReasonPhrase();
			
			if (response.getStatusLine().getStatusCode() == 403) {
				try {
					HttpEntity entity = response.getEntity();
		            String jsonBody = QualatecRpc.readBody(response, entity);
		            msg = new JSONObject(jsonBody).optString("message");
				} catch (Exception ignore) {}
			}
			
			throw QualatecRpc.errorFor(response.getStatusLine(), msg);
        }

        return body;
    }
}
