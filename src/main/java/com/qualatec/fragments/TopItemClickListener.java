package com.qualatec.fragments;

import android.view.View;

/**
 * Forwards a top-row item tap to the tray fragment.
 */
final class TopItemClickListener implements View.OnClickListener {
	final AddItem addItem;
	final TopItemAdapter adapter;
	
	TopItemClickListener(TopItemAdapter adapter, AddItem item) {
		this.adapter = adapter;
		this.addItem = item;
	}
	
	@Override
	public void onClick(View view) {
		GlobalAddTrayFragment.handleSelection(adapter.fragment, addItem);
	}
}
