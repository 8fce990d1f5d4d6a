/*
 * Holds widget layout data parsed from JSON: the items, the layouts and the context configs. Each
 * config's "context" string is used as a regular expression. setContextConfigs compiles these
 * patterns, and findContextConfig and getWidgets use them to pick the config for a path.
 */
package com.qualatec.daos;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WidgetLayout {

    public JSONArray items;

    public JSONArray layouts;

    private JSONArray contextConfigs;

    /**
     * Maps each context string to its compiled Pattern; it is rebuilt as a whole by
     * setContextConfigs.
     */
    private Map contextPatterns = new HashMap();

    public long timestamp;

    /**
     * Must be called before findContextConfig, since lookups use the patterns compiled here;
     * configs with the same context share one entry.
     */
    public final void setContextConfigs(JSONArray configs) {
        this.contextConfigs = configs;
        Map patterns = new HashMap();
        if (configs != null) {
            for (int i = 0; i < configs.length(); i++) {
                JSONObject config = configs.optJSONObject(i);
                String context = config.optString("context");
                patterns.put(context, Pattern.compile(context));
            }
        }
        this.contextPatterns = patterns;
    }

    /**
     * Returns a new array of the items whose type is "category", in their original order.
     */
    public final JSONArray getCategories() {
        JSONArray categories = new JSONArray();
        JSONArray items = this.items;
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item.optString("type").equals("category")) {
                    categories.put(item);
                }
            }
        }
        return categories;
    }

    /**
     * Returns the first item whose key equals the given key, or null.
     */
    public final JSONObject getItemByKey(String key) {
        JSONArray items = this.items;
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item.optString("key").equals(key)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Returns null both when no config matches and when the matched config has no "widgets" array.
     */
    public final JSONArray getWidgets(String path) {
        JSONObject config = findContextConfig(path);
        return config != null ? config.optJSONArray("widgets") : null;
    }

    /**
     * The whole path must match, and the first matching config in array order wins; e.g. context
     * "home/.*" matches "home/today" but not "app/home/today".
     */
    public final JSONObject findContextConfig(String path) {
        if (contextConfigs != null) {
            for (int i = 0; i < contextConfigs.length(); i++) {
                JSONObject config = contextConfigs.optJSONObject(i);
                String context = config.optString("context");
                Pattern pattern = (Pattern) contextPatterns.get(context);
                if (pattern.matcher(path).matches()) {
                    return config;
                }
            }
        }
        return null;
    }

}
