/*
 * Fills list rows for a list of resolved apps: each item is cast to ResolveInfo, and its label and
 * icon are loaded through the given PackageManager into the row's name text and image.
 */
package com.qualatec.activities.dialogs;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.adapters.LayoutListAdapter;

import java.util.List;

/**
 * List adapter showing resolved apps with their labels and icons
 */
final class NotebookAppListAdapter extends LayoutListAdapter
{
    private final ShareDialog owner;private final PackageManager packageManager;

    NotebookAppListAdapter(ShareDialog owner, Activity context, List list, PackageManager packageManager)
    {
        // The base adapter gets the item list and the row layout; bindView then fills one inflated
        // row per item.
        super(context, list, R.layout.list_item_with_image);
        this.owner=owner;this.packageManager = packageManager;
    }

    @Override
    protected final void bindView(final int pos, Object item, View v)
    {
        ResolveInfo i = (ResolveInfo)item;

        TextView text = (TextView) v.findViewById(R.id.list_item_name);
        ImageView image = (ImageView) v.findViewById(R.id.list_item_image);

        text.setText(i.loadLabel(packageManager).toString());
        image.setImageDrawable(i.loadIcon(packageManager));
    }
}
