/*
 * Click handler for one tray grid cell. It logs the item's label, then passes the captured item to
 * the tray fragment's onItem.
 */
package com.qualatec.fragments;

import android.util.Log;
import android.view.View;

final class GridItemClickListener implements View.OnClickListener {
	final TrayItem addItem;
	final GridItemAdapter adapter;
	
	GridItemClickListener(GridItemAdapter adapter, TrayItem item) {
		this.adapter = adapter;
		this.addItem = item;
	}
	
	@Override
	public void onClick(View view) {
		Log.d("qualatec_GlobalAddTrayFragment", "Selected add item: " + addItem.getLabel(adapter.fragment.getActivity()));
		adapter.fragment.onItem(addItem);
	}
}
