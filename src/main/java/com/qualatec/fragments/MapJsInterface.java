/*
 * Bridge for a WebView's JavaScript: the page reads the map items as a JSON string and reports a
 * clicked item by its uuid. The uuid is looked up in the database, and the callback runs only when
 * a block is found, so unknown uuids are ignored.
 */
package com.qualatec.fragments;

import android.webkit.JavascriptInterface;

import com.qualatec.daos.DataProvider;
import com.qualatec.models.block.Block;
import com.qualatec.util.ViewAction;

import org.json.JSONArray;

final class MapJsInterface {
    private ViewAction callback;
    private JSONArray mapItems;

    public MapJsInterface(final JSONArray mapItems, final ViewAction callback) {
        this.mapItems = mapItems;
        this.callback = callback;
    }

    @JavascriptInterface
    public final String getMapDataItems() {
        return this.mapItems.toString();
    }

    @JavascriptInterface
    public final void onClickedItem(final String uuid) {
        final Block block = DataProvider.getDbHelper().findByUuid(uuid);
        if (block != null) {
            this.callback.accept(block);
        }
    }
}
