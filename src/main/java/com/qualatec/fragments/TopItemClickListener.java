/*
 * Click handler for one tray top-row item. It passes the captured item to the tray's onItem,
 * without the logging GridItemClickListener does.
 */
package com.qualatec.fragments;

import android.view.View;

final class TopItemClickListener implements View.OnClickListener {
	final TrayItem addItem;
	final TopItemAdapter adapter;
	
	TopItemClickListener(TopItemAdapter adapter, TrayItem item) {
		this.adapter = adapter;
		this.addItem = item;
	}
	
	@Override
	public void onClick(View view) {
		adapter.fragment.onItem(addItem);
	}
}
