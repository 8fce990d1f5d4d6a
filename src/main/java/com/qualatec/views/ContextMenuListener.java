/*
 * Builds the edit/delete context menu for one feed entry. It inflates the menu resource into the
 * menu being created and attaches one click listener to each item. Each of those listeners holds
 * this object, so it can reach both the SpringFPV and the AlertItem.
 */
package com.qualatec.views;

import android.view.ContextMenu;
import android.view.View;

import com.qualatec.R;
import com.qualatec.models.block.AlertItem;

final class ContextMenuListener implements View.OnCreateContextMenuListener {
	final SpringFPV fpv;
	final AlertItem item;

	ContextMenuListener(SpringFPV springFPV, AlertItem alertItem) {
		fpv = springFPV;
		item = alertItem;
	}

	@Override
	public final void onCreateContextMenu(ContextMenu contextmenu, View view, ContextMenu.ContextMenuInfo contextmenuinfo) {
		fpv.activity.getMenuInflater().inflate(R.menu.edit_delete_context, contextmenu);
		contextmenu.findItem(R.id.edit).setOnMenuItemClickListener(
				new FpvMenuActionOneListener(this));
		contextmenu.findItem(R.id.delete).setOnMenuItemClickListener(
				new FpvMenuActionTwoListener(this));
	}
}
