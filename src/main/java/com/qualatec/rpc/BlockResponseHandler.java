/*
 * Turns an HTTP response into one Block by parsing the JSON body with the owner's parseModel,
 * without a collection list. A 404 gives null, and other non-success responses are thrown via
 * errorFor. Any failure while reading, parsing or labelling becomes an RpcException.
 */
package com.qualatec.rpc;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.json.JSONObject;

import com.qualatec.models.block.Block;

final class BlockResponseHandler implements ResponseHandler {
	/**
	 * Passed to parseModel as its local flag. True keeps nested children as Block objects in the
	 * properties, and false stores only their uuids.
	 */
	final boolean includeChildren;
	final QualatecRpc2 owner;

	BlockResponseHandler(QualatecRpc2 owner, boolean includeChildren) {
	    this.owner = owner;
		this.includeChildren = includeChildren;
	}

	public Object handleResponse(HttpResponse response) {
	    return parseBlock(response);
	}
	
	private Block parseBlock(HttpResponse response) {
		Block block = null;
        if (QualatecRpc2.isSuccess(response)) {
            HttpEntity entity = response.getEntity();
            try {
            	String body = QualatecRpc2.readBody(response, entity);
            	JSONObject json = new JSONObject(body);
                block = owner.parseModel(json, null, includeChildren);
                // When this header is present its value is copied into the block's label;
                // otherwise the label stays as parseModel left it.
                Header version = response.getFirstHeader("X-Spring-Users-Version");
    		    if (version != null)
    		    	block.label = version.getValue();
            } catch (Exception e) {
            	throw new RpcException("Error decoding json", e);
            }
        } else {
        	if (response.getStatusLine().getStatusCode() == 404)
        		return null;
        	
        	throw QualatecRpc2.errorFor(response.getStatusLine(), "Error fetching block: " + response.getStatusLine().getReasonPhrase());
        }
        return block;
    }
}
