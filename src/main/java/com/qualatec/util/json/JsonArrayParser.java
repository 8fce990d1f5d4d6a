/*
 * Transformer that parses a JSON string into a JSONArray and rethrows a JSONException unchecked; a
 * non-String input fails with ClassCastException.
 */
package com.qualatec.util.json;

import com.qualatec.util.Transformer;

import org.json.JSONArray;
import org.json.JSONException;

final class JsonArrayParser implements Transformer {

    @Override
    public final Object transform(Object json){
        return newJsonArray((String) json);
    }

    private static JSONArray newJsonArray(String json){
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
