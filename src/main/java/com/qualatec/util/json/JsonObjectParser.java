/*
 * Transformer that parses a JSON string into a JSONObject and rethrows a JSONException unchecked;
 * a non-String input fails with ClassCastException.
 */
package com.qualatec.util.json;

import com.qualatec.util.Transformer;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonObjectParser implements Transformer {

    @Override
    public final Object transform(Object json){
        return newJsonObject((String) json);
    }

    private static JSONObject newJsonObject(String json){
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
