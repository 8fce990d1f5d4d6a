/*
 * Routes a tapped tray item to the matching add flow. It first copies the fragment's notebook into
 * the activity's workbook and records the chosen content type in analytics. It then branches on
 * the item type. Search and Link open search, Productivity creates the block and finishes, and
 * Photo, Audio and Barcode open their choosers or the scanner.
 */
package com.qualatec.activities;

import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.fragments.TrayItem;
import com.qualatec.fragments.AddItemCallback;
import com.qualatec.fragments.GlobalAddTrayFragment;
import com.qualatec.fragments.ItemType;
import com.qualatec.models.block.ContentType;

/**
 * Callback for selecting an item from the tray list.
 */
final class AddTypeSelectedListener implements AddItemCallback {

	final AddActivity activity;
	final GlobalAddTrayFragment fragment;
	
	AddTypeSelectedListener(AddActivity activity, GlobalAddTrayFragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
	}
	
	@Override
	public final void onItemSelected(TrayItem item) {
		
		ContentType type = item.blockType;
		
		// Pull the workbook from the fragment
		activity.workbook = fragment.getNotebook();
		
		// Track the chosen type
		MixpanelHelper.trackQuickAddChooseType(
				activity.getSelf(), 
				activity.getActivityOrigin(), type);
		
		// An item type that matches none of these branches is tracked but triggers no action.
		if (item.type.equals(ItemType.Search)
				|| item.type.equals(ItemType.Link))
			activity.showSearch(type, activity.workbook);
		else if (item.type.equals(ItemType.Productivity))
			AddActivity.createAndFinish(activity, type, "");
		else if (item.type.equals(ItemType.Photo))
			AddActivity.showCameraChooser(activity);
		else if (item.type.equals(ItemType.Audio))
			AddActivity.showAudioChooser(activity);
		else if (item.type.equals(ItemType.Barcode))
			AddActivity.startBarcodeScan(activity);
	}
	
}
