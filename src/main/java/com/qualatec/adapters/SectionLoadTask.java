/*
 * Loads an onboarding adapter's sections off the main thread: doInBackground builds the section
 * map with the adapter's request limit, and onPostExecute hands the same map first to the
 * superclass and then to populateSections, which adds the rows.
 */
package com.qualatec.adapters;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SectionLoadTask extends CallbackAsyncTask {

    final OnboardingSectionAdapter adapter;
    JSONObject header;
    JSONArray items;

    @Override
    protected final Object doInBackground(Object params[]) {
        return adapter.buildSectionMap(header, items, adapter.getRequestLimit());
    }

    @Override
    protected final void onPostExecute(Object obj) {
        LinkedHashMap result = (LinkedHashMap) obj;
        super.onPostExecute(result);
        adapter.populateSections(result);
    }

    public SectionLoadTask(OnboardingSectionAdapter onboardingSectionAdapter, JSONObject headerJson, JSONArray itemsJson) {
        super(onboardingSectionAdapter);
        adapter = onboardingSectionAdapter;
        header = headerJson;
        items = itemsJson;
    }
}
