/*
 * List adapter for the tray grid. Each row uses global_add_tray_grid_item, gets its icon from the
 * fragment's bindItemIcon and its label from the item, and gets a GridItemClickListener that
 * reports the item to the fragment's onItem.
 */
package com.qualatec.fragments;

import android.app.Activity;

import com.qualatec.R;
import com.qualatec.adapters.HolderListAdapter;
import com.qualatec.adapters.ViewHolder2;
import com.qualatec.views.SpringTextView;

import java.util.List;

/**
 * Binds tray grid items; every list element must be an TrayItem.
 */
final class GridItemAdapter extends HolderListAdapter {
	final GlobalAddTrayFragment fragment;
	
	GridItemAdapter(GlobalAddTrayFragment fragment, Activity activity, List<?> list) {
		super(activity, list, R.layout.global_add_tray_grid_item);
		this.fragment = fragment;
	}
	
	@Override
	protected void bindView(int position, Object object, ViewHolder2 holder) {
		TrayItem item = (TrayItem)object;
		SpringTextView icon = (SpringTextView)holder.findView(R.id.global_add_tray_type_item_icon);
		SpringTextView title = (SpringTextView)holder.findView(R.id.global_add_tray_type_item_title);
		
		fragment.bindItemIcon(icon, item);
        title.setText(item.getLabel(fragment.getActivity()));
        // A new listener is set on every bind, so a recycled row always reports the item it now
        // shows, not the one it was first built for.
        holder.itemView.setOnClickListener(new GridItemClickListener(this, item));
	}
}
