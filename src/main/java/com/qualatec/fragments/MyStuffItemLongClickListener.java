/*
 * Shows a context menu with no title for long-pressed My Stuff rows that are BlockCursor entries
 * with a uuid, and passes that uuid to the menu handler.
 */
package com.qualatec.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;

import com.qualatec.R;
import com.qualatec.daos.BlockCursor;

final class MyStuffItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final MyStuffFragment myStuffFragment;

	MyStuffItemLongClickListener(MyStuffFragment myStuffFragment) {
		this.myStuffFragment = myStuffFragment;
	}

	@Override
	public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		final Object obj = parent.getItemAtPosition(position);
		if(obj instanceof BlockCursor) {
			BlockCursor nc = (BlockCursor)obj;
			String uuid = nc.getUuid();
			if(TextUtils.isEmpty(uuid)) {
				// Returning false reports the long press as not consumed.
				return false;
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this.myStuffFragment.getActivity());
				builder.setItems(R.array.mystuff_context_menu, new MyStuffContextMenuListener(this, uuid));
				Dialog dialog = builder.create();
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
		}
		// Non-cursor items also return true, so their long press counts as consumed although no
		// menu is shown.
		return true;
	}
}
