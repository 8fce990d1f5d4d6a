/*
 * Reads one page of a sync download into the shared SyncState. On a JSON success it stores the
 * body and, if present, the next page date, then returns null. Any other response is thrown via
 * errorFor.
 */
package com.qualatec.rpc;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

final class SyncResponseHandler implements ResponseHandler {
	final SyncState state;
	final QualatecRpc2 owner;

	SyncResponseHandler(final QualatecRpc2 owner, final SyncState state) {
		this.owner = owner;
		this.state = state;
	}

	public final Object handleResponse(final HttpResponse response) {
        if (QualatecRpc2.isSuccess(response)) {
            final HttpEntity entity = response.getEntity();
            this.state.body = QualatecRpc2.readBody(response, entity);
            final Header nextPage = response.getFirstHeader("X-Spring-Next-Page-Date");
            // Without the header, nextPageDate keeps its previous value; a non-numeric value
            // throws NumberFormatException.
            if (nextPage != null)
            	this.state.nextPageDate = Long.parseLong(nextPage.getValue());
            return null;
        }

        throw QualatecRpc2.errorFor(response.getStatusLine(), "Error syncing results down: " + response.getStatusLine().getReasonPhrase());
    }
}
