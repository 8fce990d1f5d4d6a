/*
 * Click handler bound to one AlertItem that hands it, with the owning SpringFPV, to
 * SpringFPV.editComment.
 */
package com.qualatec.views;

import android.view.View;

import com.qualatec.models.block.AlertItem;

final class ItemClickListener implements View.OnClickListener {
	final SpringFPV fpv;
	final AlertItem item;

	ItemClickListener(SpringFPV springFPV, AlertItem alertItem) {
		fpv = springFPV;
		item = alertItem;
	}

	@Override
	public final void onClick(View paramView) {
		SpringFPV.editComment(fpv, item);
	}
}
