/*
 * Block preview selection listener that opens the chosen preview's block through the explore home
 * activity.
 */
package com.qualatec.activities;

import com.qualatec.fragments.BlockPreviewSelectionListener;
import com.qualatec.models.BlockPreviewModel;

final class OpenBlockListener implements BlockPreviewSelectionListener {
  final ExploreHomeActivity activity;

	OpenBlockListener(ExploreHomeActivity	activity)	{
		this.activity	=	activity;
	}

	@Override public final void onBlockSelected(BlockPreviewModel	item)	{
          activity.openBlock(item);
	}
}
