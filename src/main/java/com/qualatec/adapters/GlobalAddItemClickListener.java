/*
 * Row click handler for the global add search list. It passes the item at the bound position, cast
 * to BlockPreviewModel, to the adapter's ItemSelectListener, if one is set.
 */
package com.qualatec.adapters;

import android.view.View;

import com.qualatec.models.BlockPreviewModel;

final class GlobalAddItemClickListener implements View.OnClickListener {
	final GlobalAddSearchAdapter adapter;
	final int position;

	GlobalAddItemClickListener(GlobalAddSearchAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public final void onClick(View view) {
		if(this.adapter.listener != null) {
			this.adapter.listener.onSelected((BlockPreviewModel)this.adapter.getItem(this.position));
		}

	}
}
