/*
 * Turns an HTTP response into a JSONArray of links. A JSON success response is read with readBody
 * and parsed, a 404 yields an empty array, and any other status is thrown as the exception
 * errorFor picks. A 200 whose Content-Type is not JSON fails isSuccess and, since it is not 404,
 * is thrown too.
 */
package com.qualatec.rpc;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.json.JSONArray;

final class ActionLinksResponseHandler implements ResponseHandler {
	
	final QualatecRpc2 owner;

	ActionLinksResponseHandler(QualatecRpc2 owner) {
	    this.owner = owner;
	}

	public Object handleResponse(HttpResponse response) {
	    return parseActionLinks(response);
	}
	
	private JSONArray parseActionLinks(HttpResponse response) {
		JSONArray links;
        if (QualatecRpc2.isSuccess(response)) {
            HttpEntity entity = response.getEntity();
            try {
            	String body = QualatecRpc2.readBody(response, entity);
            	links = new JSONArray(body);
            } catch (Exception e) {
            	// Both read failures and malformed JSON end up here as one RpcException.
            	throw new RpcException("Error decoding json", e);
            }
        } else {
        	if (response.getStatusLine().getStatusCode() == 404)
    			links = new JSONArray();
    		else
    			throw QualatecRpc2.errorFor(response.getStatusLine(), "Error fetching more action links: " + response.getStatusLine().getReasonPhrase());
        }
        return links;
    }
}
