/*
 * Converts between org.json values and plain Java collections, and handles the wrapped string
 * forms "/Date(ms)/", "/UUID(id)/" and "/Type(name)/". fromJson and toJson recurse through nested
 * arrays and objects, turning those wrapped strings into Dates or ids and back. The get helpers
 * read fields with fallbacks instead of throwing. parseArrayElements streams a top-level array to
 * a callback one element at a time.
 */
package com.qualatec.util.json;

import android.text.TextUtils;

import com.qualatec.IdUtils;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.StringUtils;
import com.qualatec.util.Transformer;
import com.qualatec.util.ViewAction;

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

public final class JsonUtils {

    /**
     * Shared parser instances for places that expect a Transformer from String to JSONArray or
     * JSONObject.
     */
    public static final Transformer ARRAY_PARSER = new JsonArrayParser();
    public static final Transformer OBJECT_PARSER = new JsonObjectParser();

    /**
     * Walks the array text by hand with a JSONTokener and passes each element to the callback as
     * it is read, without building a JSONArray; each element must be an object or the cast throws.
     * Empty slots are reported as null: for "[{},,{}]" the callback sees {}, null, {}.
     */
    public static void parseArrayElements(String jsonString, ViewAction callback) throws JSONException {

        JSONTokener tokener = new JSONTokener(jsonString);

        if(tokener.nextClean() != '[')
            throw tokener.syntaxError("A JSONArray text must start with '['");

        // trivial case, we are reading an empty list
        if(tokener.nextClean() == ']')
            return;

        // Puts back the first element's character so the loop reads it afresh.
        tokener.back();

        while(true) {

            // if we see a comma first then that means
            // missing value and we should put null and keep going
            if (tokener.nextClean() == ',') {
                // Puts the comma back so the separator switch below consumes it.
                tokener.back();
                callback.accept(null);
            } else {
                tokener.back();
                callback.accept((JSONObject) tokener.nextValue());
            }
            switch (tokener.nextClean()) {
                case ',':
                // A semicolon is treated as a separator just like a comma.
                case ';': {
                    // if we hit a comma and then a ]
                    // then there was a missing value and finish
                    if(tokener.nextClean() == ']'){
                        callback.accept(null);
                        return;
                    }

                    tokener.back();
                    break;
                }
                case ']':
                    return;
                default:
                    throw tokener.syntaxError("Expected a ',' or ']'");
            }
        }
    }

    /**
     * Checks only the "/UUID(" prefix and ")/" suffix; the text between them is not validated.
     */
    public static boolean isUuid(Object o) {
        return (o instanceof String) && ((String)o).startsWith("/UUID(") && ((String)o).endsWith(")/");
    }

    public static boolean isTypeString(Object o) {
        return (o instanceof String) && ((String)o).startsWith("/Type(") && ((String)o).endsWith(")/");
    }

    public static final String toUuidString(Object id) {
        return "/UUID("+id.toString()+")/";
    }

    /**
     * A null or empty string returns the current time instead of failing. Otherwise the digits
     * between the markers are read as epoch milliseconds, so "/Date(1000)/" is one second after
     * the epoch; a non-numeric body throws NumberFormatException.
     */
    public static Date parseDate(String date) {

        if (TextUtils.isEmpty(date))
            return new Date();

        if (!date.startsWith("/Date(") || !date.endsWith(")/"))
            throw new IllegalArgumentException(date + " is not a valid json date");

        String milliseconds = StringUtils.substringBetween(date, "/Date(", ")/");
        return new Date(Long.parseLong(milliseconds));
    }

    /**
     * Any failure, such as a missing key, a null json or a malformed date, returns 0; an empty
     * string yields the current time through parseDate.
     */
    public static long getDateMillis(JSONObject json, String key) {
        try {
            return JsonUtils.parseDate(json.getString(key)).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Unlike parseDate, a null, empty or malformed value returns "" instead of throwing.
     */
    public static String parseUuid(String uuid) {

        if (TextUtils.isEmpty(uuid))
            return "";

        if (!uuid.startsWith("/UUID(") || !uuid.endsWith(")/"))
            return "";

        return StringUtils.substringBetween(uuid, "/UUID(", ")/");
    }

    @Deprecated
    public static String getUuid(JSONObject json, String key) {
        // A missing or JSON-null field becomes "" through getString and so parses to "".
        return JsonUtils.parseUuid(JsonUtils.getString(json, key));
    }

    public static String parseType(String type) {

        if (TextUtils.isEmpty(type))
            return "";

        // Only the "/Type(" prefix is enforced here, whereas isTypeString also requires the ")/"
        // suffix.
        if (!type.startsWith("/Type("))
            throw new IllegalArgumentException(type + " is not a valid json type");

        return StringUtils.substringBetween(type, "/Type(", ")/");
    }

    /**
     * Returns null when the key is missing (opt gives null and toString throws), when the value
     * lacks the type prefix, or when fromName throws. JSON null is passed to fromName as "".
     */
    public static ContentType getType(JSONObject json, String key) {
        try {
            Object obj = json.opt(key);
            String type = parseType((obj == JSONObject.NULL) ? "" : obj.toString());
            return ContentType.fromName(type);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null array gives an empty list; JSON nulls stay as JSONObject.NULL, unlike in fromJson.
     */
    public static ArrayList toList(JSONArray array) {

        ArrayList list = new ArrayList();
        if(array != null){
            for(int i=0; i<array.length(); ++i){
                list.add(array.opt(i));
            }
        }
        return list;
    }

    /**
     * Shallow copy of the top-level entries; nested JSONObject, JSONArray and JSONObject.NULL
     * values are kept as they are.
     */
    public static HashMap toMap(JSONObject json) {

        HashMap map = new HashMap();

        if(json != null){
            for(Iterator<String> it = json.keys(); it.hasNext();){
                String key = it.next();
                Object val = json.opt(key);
                if(val != null)
                    map.put(key, val);
            }
        }
        return map;
    }

    /**
     * Recursively turns org.json values into plain Java. JSONObject.NULL becomes null, arrays
     * become Lists, objects become HashMaps, "/Date(ms)/" strings become Dates and "/UUID(...)/"
     * strings become the text inside the marker. Numbers, booleans and other strings pass through.
     */
    public static Object fromJson(Object obj){
        if(obj == JSONObject.NULL)
            return null;
        if(obj instanceof JSONArray){
            JSONArray array = (JSONArray)obj;
            List list = new ArrayList();
            for(int i = 0; i<array.length(); ++i){
                list.add(fromJson(array.opt(i)));
            }
            return list;
        }
        if(obj instanceof JSONObject){
            JSONObject object = (JSONObject)obj;
            Map map= new HashMap();
            // names() is null for an empty object, which then yields an empty map.
            JSONArray names = object.names();
            if(names != null){
                for(int i= 0; i<names.length(); ++i){
                    String name = names.optString(i);
                    Object value = object.opt(name);
                    map.put(name, JsonUtils.fromJson(value));
                }
            }
            return map;
        }
        if((obj instanceof String) && (((String)obj).startsWith("/Date(") && ((String)obj).endsWith(")/")))
            obj = JsonUtils.parseDate((String)obj);
        else if(JsonUtils.isUuid(obj))
            obj = JsonUtils.parseUuid((String)obj);

        return obj;
    }

    /**
     * Reverses fromJson for Dates, ids accepted by IdUtils.isUuid, Lists and Maps. A Date one
     * second after the epoch gives "/Date(1000)/". Map keys are cast to String, so other key types
     * throw ClassCastException. Any other value is returned unchanged.
     */
    public static Object toJson(Object obj){
        if(obj instanceof Date)
            return  "/Date(" + String.valueOf(((Date)obj).getTime()) + ")/";
        if(IdUtils.isUuid(obj))
            return JsonUtils.toUuidString(obj);
        if(obj instanceof List){
            return toJsonArray((List)obj);
        }
        if(obj instanceof Map){
            Map map = (Map)obj;
            JSONObject object = new JSONObject();
            Iterator<Map.Entry> it = map.entrySet().iterator();
            while(it.hasNext()){
                Map.Entry entry = it.next();
                try {
                    object.put((String)entry.getKey(),
                            JsonUtils.toJson(entry.getValue()));
                } catch(JSONException e){
                    throw new RuntimeException(e);
                }
            }
            return object;
        }
        return obj;
    }

    /**
     * A null or empty list gives an empty array; each item goes through toJson, so nested Dates,
     * Lists and Maps are converted.
     */
    public static JSONArray toJsonArray(List objects){
        JSONArray array = new JSONArray();
        if(objects != null && !objects.isEmpty()){
            for(int i = 0; i<objects.size(); ++i){
                Object item = objects.get(i);
                array.put(JsonUtils.toJson(item));
            }
        }
        return array;
    }

    /**
     * Unlike toJsonArray, items are added without conversion, and a null list throws.
     */
    public static JSONArray wrapJsonArray(List list) {
        JSONArray array = new JSONArray();
        for (Object item : list) {
            array.put(item);
        }
        return array;
    }

    public static Object getObject(JSONObject json, String key) {
        return JsonUtils.getOrDefault(json, key, null);
    }

    /**
     * isNull is true both for a missing key and for JSON null, so either case returns alternate.
     */
    public static Object getOrDefault(JSONObject obj, String key, Object alternate){
        if(!obj.isNull(key)){
            Object object = obj.opt(key);
            if(object != null)
                alternate = object;
        }

        return alternate;
    }

    /**
     * Returns "" for a null object, a missing key or JSON null; optString gives the string form of
     * any other value.
     */
    public static String getString(JSONObject json, String key) {
        if(json == null || json.isNull(key))
            return "";

        return json.optString(key, "");
    }

    /**
     * A missing key or a non-array value yields a new empty array that is not stored back into
     * json.
     */
    public static JSONArray getJsonArray(JSONObject json, String key) {
        try {
            return json.getJSONArray(key);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /**
     * A missing key or a non-object value yields a new empty object that is not stored back into
     * json.
     */
    public static JSONObject getJsonObject(JSONObject json, String key) {
        try {
            return json.getJSONObject(key);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Puts the value into the json object, rethrowing a JSONException unchecked.
     */
    public static void putValue(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException ex) {
            throw new RuntimeException(ex);
        }
    }

}
