/*
 * Opens a tapped My Stuff entry by uuid. A BlockCursor row supplies its uuid directly, while any
 * other adapter item falls back to reading the uuid from the row view.
 */
package com.qualatec.fragments;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.qualatec.daos.BlockCursor;

final class MyStuffItemClickListener implements AdapterView.OnItemClickListener {
	final MyStuffFragment myStuffFragment;

	MyStuffItemClickListener(MyStuffFragment myStuffFragment) {
		this.myStuffFragment = myStuffFragment;
	}

	@Override
	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		final Object item = parent.getItemAtPosition(position);
		if(item instanceof BlockCursor) {
			BlockCursor nc = (BlockCursor)item;
			MyStuffFragment.openItem(this.myStuffFragment, nc.getUuid());
		} else {
			String uuid = MyStuffFragment.getItemUuid(v);
			// A null or empty uuid means the row type is unknown, so it is logged and nothing
			// opens.
			if(TextUtils.isEmpty(uuid)) {
				Log.e("MyStuffFragment", "Unknown type clicked on " + v);
			} else {
				MyStuffFragment.openItem(this.myStuffFragment, uuid);
			}
		}
	}
}
