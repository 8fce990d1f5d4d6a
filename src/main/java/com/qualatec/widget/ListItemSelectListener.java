/*
 * Click handler for a selection list in the configure screen. The clicked element, optionally
 * passed through a mapper, is either handed to a callback or cached as a preference for the
 * owner's widget.
 */
package com.qualatec.widget;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.qualatec.util.Transformer;

import java.util.List;

final class ListItemSelectListener implements AdapterView.OnItemClickListener {
    final BaseWidgetConfigure owner;
    final List items;
    final Transformer mapper;
    final Transformer keyMapper;
    final String key;
    final Dialog dialog;

    ListItemSelectListener(BaseWidgetConfigure theCfg, List values, Transformer callback,
            Transformer keyMapper, String prefKey, Dialog dialog) {
        owner = theCfg;
        this.items = values;
        this.mapper = callback;
        this.keyMapper = keyMapper;
        this.key = prefKey;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View target, int pos, long rowid) {
        // Map the chosen value and hand it on or store it
        String value = (String)items.get(pos);
        if (mapper != null) {
            value = (String)mapper.transform(value);
        }
        // When keyMapper is set, it is the receiver: its return value is dropped, nothing is
        // cached and key plays no part.
        if (keyMapper != null) {
            keyMapper.transform(value);
        } else {
            // The cache key is the prefix plus the widget id, e.g. key "k_" with widget 7 gives
            // "k_7". A later pick overwrites it.
            BaseWidgetConfigure.prefCache.put(key + owner.widgetId, value);
        }
        dialog.dismiss();
    }
}
