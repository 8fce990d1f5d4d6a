/*
 * Turns a successful search response into a map whose "results" holds the body as a JSONArray and
 * whose "nextToken" comes from the X-Spring-Next-Token header. Any failure gives an empty map, so
 * a failure shows up as a map without a results key instead of an exception.
 */
package com.qualatec.rpc;

import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.json.JSONArray;

final class SbrResponseHandler implements ResponseHandler {
    final SbrFetchRunnable fetcher;

    SbrResponseHandler(SbrFetchRunnable sbrFetchRunnable) {
        this.fetcher = sbrFetchRunnable;
    }

    @Override
    public final Object handleResponse(HttpResponse response) {
        return parse(response);
    }

    private Map parse(HttpResponse response) {
        if (SbrRpc.isSuccess(response)) {
            HttpEntity entity = response.getEntity();
            try {
                Map map = new HashMap();
                map.put("results", new JSONArray(fetcher.sbr.readBody(response, entity)));
                // A missing header gives an empty token rather than null.
                map.put("nextToken", response.getFirstHeader("X-Spring-Next-Token") != null ? response.getFirstHeader("X-Spring-Next-Token").getValue() : "");
                return map;
            } catch (Exception e) {
                Log.e("SbrRpc", "Error processing response from http method", e);
                // Collections.emptyMap is immutable, so entries cannot be added to a failure
                // result.
                return Collections.emptyMap();
            }
        }
        Log.e("SbrRpc", "Error, invalid response from http method");
        return Collections.emptyMap();
    }
}
