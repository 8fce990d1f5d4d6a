package com.qualatec.views.blockdetails;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.models.block.Block;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies the rows of the reorder dialog's drag-sort list. Each row is a list-item layout with an
 * added reorder handle and a label, and the text comes from the labels list at the same position.
 * In showReorderDialog that labels list is the same object as the adapter's backing list, so
 * remove and insert on the adapter change the text shown.
 */
final class ReorderAdapter extends ArrayAdapter<String> {
    final ChecklistDetailsView owner;

    private final ArrayList<String> labels;
    private final List<Block> models;

    ReorderAdapter(ChecklistDetailsView owner, Context context, List<String> items,
                   List<Block> models, ArrayList<String> labels) {
        super(context, R.layout.drag_sort_list_item, items);
        this.owner = owner;
        this.models = models;
        this.labels = labels;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Block item = models.get(position);
        // A recycled row already contains the handle, so the handle is inflated and added only
        // when a new row is created.
        if (convertView == null) {
            convertView = owner.activity.getLayoutInflater().inflate(
                R.layout.drag_sort_list_item, null);
            final ViewGroup container = (ViewGroup)
                convertView.findViewById(R.id.drag_sort_list_item_container);

            final View handle =
                owner.inflater.inflate(R.layout.checklist_reorder_item, null);
            container.addView(handle);
        }

        final TextView labelText = (TextView)
            convertView.findViewById(R.id.checklist_reorder_item_text);
        // The label is set on every call, because a recycled row may still show the text of
        // another position.
        labelText.setText(labels.get(position));

        return convertView;
    }

}
