/*
 * Click handler for the list that picks the item for one quick-add slot. The slot number is fixed
 * when the listener is built.
 */
package com.qualatec.widget;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;

import java.util.List;

final class QuickAddPositionListener implements AdapterView.OnItemClickListener {
    final BaseWidgetConfigure owner;
    final int position;
    final List items;
    final Dialog dialog;

    QuickAddPositionListener(BaseWidgetConfigure theCfg, int thePos, List values, Dialog dialog) {
        owner = theCfg;
        position = thePos;
        this.items = values;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> view, View target, int pos, long rowid) {
        // Store the chosen item for this quick add position
        ((CheckedTextView) target).getText().toString();
        // Stores the list's own element, not the shown text. For example, slot 2 of widget 7 uses
        // key widget_quick_add_position_2_7, and a later pick overwrites it.
        BaseWidgetConfigure.prefCache.put("widget_quick_add_position_" + position + "_" + owner.widgetId, items.get(pos));

        dialog.dismiss();
    }
}
