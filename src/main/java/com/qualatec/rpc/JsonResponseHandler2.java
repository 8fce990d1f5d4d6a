/*
 * Turns a successful HTTP response into a Block by reading the body as a JSON object and passing
 * it to the rpc's parseModel. A non-success response, or any read or parse error, is logged and
 * yields null, so callers must handle a null result.
 */
package com.qualatec.rpc;

import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.json.JSONObject;

import com.qualatec.models.block.Block;

final class JsonResponseHandler2 implements ResponseHandler {

    final QualatecRpc2 rpc;

    JsonResponseHandler2(QualatecRpc2 rpc) {
        this.rpc = rpc;
    }

    @Override
    public final Object handleResponse(HttpResponse response) {
        return parseResponse(response);
    }

    private Block parseResponse(HttpResponse response) {
        Block block = null;

        if (QualatecRpc2.isSuccess(response)) {
            HttpEntity entity = response.getEntity();

            try {
                // readBody and the JSONObject constructor run inside the try, so an empty or
                // non-JSON body is logged and yields null instead of throwing.
                String result = QualatecRpc2.readBody(response, entity);
                JSONObject json = new JSONObject(result);
                block = rpc.parseModel(json, null, false);

            } catch (Exception e) {
                // Any exception from reading, JSON parsing or parseModel is logged here, and the
                // method still returns the null it started with.
                Log.e("QualatecRpc", "Error processing response from http method", e);
            }
        } else {
            Log.e("QualatecRpc", "Error, invalid response from http method");
        }

        return block;
    }

}
