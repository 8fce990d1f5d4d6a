/*
 * Static helpers that move values between org.json types and plain Java values. Dates and UUIDs
 * travel through JSON as marker strings such as /Date(millis)/ and /UUID(text)/.
 * convertValueToJson writes these markers and recurses into lists and maps through toJsonArray.
 * convertJsonToValue recognises the markers and turns JSONArray and JSONObject back into ArrayList
 * and HashMap. forEachJsonObject walks a JSON array text and hands each element to a callback
 * without collecting them. The get, getString and put wrappers fold JSON nulls into defaults and
 * checked JSONException into RuntimeException.
 */
package com.qualatec.util.json;

import com.qualatec.IdUtils;
import com.qualatec.util.StringUtils;
import com.qualatec.util.UnaryProcedure;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Json {
    /**
     * The character codes 91, 93 and 44 are '[', ']' and ','. An empty array "[]" returns without
     * calling the callback. Each element must parse to a JSONObject, or the cast throws
     * ClassCastException.
     */
    public static void forEachJsonObject(String string, UnaryProcedure<JSONObject> eachJsonBlock) throws JSONException {
        JSONTokener x = new JSONTokener(string);

        char c;
        if(x.nextClean() != 91) {
            throw x.syntaxError("A JSONArray text must start with \'[\'");
        } else if(x.nextClean() != 93) {
            x.back();

            while(true) {
                c = x.nextClean();
                // A comma where a value is expected marks an elided element, so the callback
                // receives null. back() leaves the comma for the separator switch, so "[,{}]"
                // gives null and then the object.
                if(c == 44) {
                    x.back();
                    eachJsonBlock.run(null);
                } else {
                    x.back();
                    eachJsonBlock.run((JSONObject) x.nextValue());
                }

                switch(x.nextClean()) {
                    // A semicolon is accepted as a separator exactly like a comma.
                    case ',':
                    case ';':
                        // A separator followed directly by ']' is a trailing comma and is reported
                        // as one final null, so "[{}, ]" gives the object and then null.
                        c = x.nextClean();
                        if(c == 93) {
                            eachJsonBlock.run(null);
                            return;
                        } else {
                            x.back();
                        }
                        continue;
                    case ']':
                        return;
                    default:
                        throw x.syntaxError("Expected a \',\' or \']\'");
                }
            }
        }
    }

    /**
     * Only the wrapper is checked, not the content, so "/UUID()/" matches; any non-string gives
     * false.
     */
    public static boolean isUuid(Object value) {
        if (value instanceof String) {
            String s = (String) value;
            return s.startsWith("/UUID(") && s.endsWith(")/");
        } else {
            return false;
        }
    }

    public static boolean isDate(Object value) {
        if (value instanceof String) {
            String s = (String) value;
            return s.startsWith("/Date(") && s.endsWith(")/");
        } else {
            return false;
        }
    }

    public static boolean isType(Object value) {
        if (value instanceof String) {
            String s = (String) value;
            return s.startsWith("/Type(") && s.endsWith(")/");
        } else {
            return false;
        }
    }

    public static String formatUuid(Object uuid) {
        return "/UUID(" + uuid.toString() + ")/";
    }

    public static String formatDate(Object date) {
        // The argument must be a Date, or the cast throws. Epoch 0 becomes "/Date(0)/".
        return "/Date(" + ((Date) date).getTime() + ")/";
    }

    public static String formatType(String type) {
        return "/Type(" + type + ")/";
    }

    public static Date parseDate(String string) {
        if (string == null) {
            return null;
        } else if (string.startsWith("/Date(") && string.endsWith(")/")) {
            String s = StringUtils.substringBetween(string, "/Date(", ")/");
            // Content that is not a whole long makes Long.parseLong throw NumberFormatException.
            return new Date(Long.parseLong(s));
        } else {
            throw new IllegalArgumentException(string + " is not a valid json date");
        }
    }

    public static String parseUuid(String uuidString) {
        if (uuidString == null) {
            return null;
        } else if (uuidString.startsWith("/UUID(") && uuidString.endsWith(")/")) {
            String s = StringUtils.substringBetween(uuidString, "/UUID(", ")/");
            return s;
        } else {
            throw new IllegalArgumentException(uuidString + " is not a valid json uuid");
        }
    }

    public static String parseType(String uuidString) {
        if (uuidString == null) {
            return null;
        } else if (uuidString.startsWith("/Type(")) {
            String s = StringUtils.substringBetween(uuidString, "/Type(", ")/");
            return s;
        } else {
            throw new IllegalArgumentException(uuidString + " is not a valid json type");
        }
    }

    /**
     * Elements are copied without conversion, so nested JSONArray, JSONObject and JSONObject.NULL
     * stay as they are, unlike in convertJsonToValue.
     */
    public static ArrayList toList(JSONArray array) {
        ArrayList a = new ArrayList();
        for (int j = 0; j < array.length(); j++) {
            a.add(array.opt(j));
        }
        return a;
    }

    /**
     * Recurses depth-first. JSON null becomes Java null, and date and UUID markers become a Date
     * or the inner UUID text. "/Type(...)/" strings pass through unchanged because isType is never
     * consulted.
     */
    public static Object convertJsonToValue(Object object) {
        if (object == JSONObject.NULL) {
            return null;
        } else if (object instanceof JSONArray) {
            JSONArray array = (JSONArray) object;
            List list = new ArrayList();
            for (int i = 0; i < array.length(); i++) {
                Object o = array.opt(i);
                list.add(convertJsonToValue(o));
            }
            return list;
        } else if (object instanceof JSONObject) {
            JSONObject o = (JSONObject) object;
            Map map = new HashMap();
            // names() returns null for an object with no keys, and the result is then an empty
            // map.
            JSONArray names = o.names();
            if (names != null) {
                for (int i = 0; i < names.length(); i++) {
                    String key = names.optString(i);
                    Object value = o.opt(key);
                    map.put(key, convertJsonToValue(value));
                }
            }
            return map;
        } else if (isDate(object)) {
            return Json.parseDate((String) object);
        } else if (isUuid(object)) {
            return Json.parseUuid((String) object);
        } else {
            return object;
        }
    }

    /**
     * Date and UUID are tested before List and Map. Anything unmatched, including strings and
     * existing JSON objects, is returned as is.
     */
    public static Object convertValueToJson(Object object) {
        if (object instanceof Date) {
            return Json.formatDate(object);
        } else if (IdUtils.isUuid(object)) {
            return Json.formatUuid(object);
        } else if (object instanceof List) {
            List array = (List) object;
            JSONArray a = toJsonArray(array);
            return a;
        } else if (object instanceof Map) {
            Map map = (Map) object;
            JSONObject a = new JSONObject();
            // The unchecked cast assumes string keys. A non-string key fails with
            // ClassCastException when it is passed to put.
            for (Map.Entry<String, Object> entry : (Iterable<Map.Entry<String, Object>>) map.entrySet()) {
                try {
                    a.put(entry.getKey(), convertValueToJson(entry.getValue()));
                } catch (JSONException e) {
                    // put can raise JSONException, for example for a NaN or infinite Double; it is
                    // rethrown unchecked.
                    throw new RuntimeException(e);
                }
            }
            return a;
        }
        return object;
    }

    public static JSONArray toJsonArray(List list) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            Object item = convertValueToJson(list.get(i));
            array.put(item);
        }
        return array;
    }

    /**
     * Unlike toJsonArray, items are stored exactly as given, with no Date, UUID or collection
     * conversion.
     */
    public static JSONArray createArray(Object ... items) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < items.length; i++) {
            Object item = items[i];
            array.put(item);
        }
        return array;
    }

    public static Object get(JSONObject jsonObject, String key) {
        return get(jsonObject, key, null);
    }

    public static Object get(JSONObject jsonObject, String key, Object defaultValue) {
        // isNull is true both for a missing key and for JSONObject.NULL, so both cases return
        // defaultValue.
        if (jsonObject.isNull(key)) {
            return defaultValue;
        } else {
            Object o = jsonObject.opt(key);
            return o != null ? o : defaultValue;
        }
    }

    public static String getString(JSONObject jsonObject, String key) {
        return getString(jsonObject, key, null);
    }

    public static String getString(JSONObject jsonObject, String key, String defaultValue) {
        // A null object also returns the default. optString renders non-string values as text, so
        // 42 becomes "42".
        if (jsonObject == null || jsonObject.isNull(key)) {
            return defaultValue;
        }
        return jsonObject.optString(key, defaultValue);
    }

    public static void put(JSONObject jsonObject, String key, Object value) {
        try {
            // Callers need no try block. With org.json, a null value removes the key instead of
            // storing it.
            jsonObject.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
