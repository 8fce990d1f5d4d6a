/*
 * Finishes the add flow for a selected block. It logs a generic quick-add event with no
 * properties, then logs block creation with a source label. The label is "Barcode Scan" or
 * "Search", chosen from the intent and the block type. Finally it returns the block's UUID as the
 * result.
 */
package com.qualatec.activities;

import android.content.Context;

import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.fragments.ModelCallback;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;

import org.json.JSONObject;

/**
 * Called when a block is selected from the selection interface.
 * Finishes the activity with the block's UUID.
 */
final class QuickAddListener implements ModelCallback {

	final AddActivity activity;
	
	QuickAddListener(AddActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onModelSelected(Block model) {
		// Track the action
		MixpanelHelper.trackEvent((Context) activity.getSelf(), activity.getSelf().getActivityOrigin(), "QuickAdd - Spring It", (JSONObject) null);
		
		// Example: an intent carrying a "services" extra and a block whose type matches SHOW_BASE
		// is labelled "Barcode Scan". Either condition failing gives "Search".
		if (activity.getIntent().hasExtra("services")
				&& ContentType.SHOW_BASE.isSameType(model.type)) {
			MixpanelHelper.trackCreateBlock(activity, activity.getActivityOrigin(), "Barcode Scan", model);
		} else {
			MixpanelHelper.trackCreateBlock(activity, activity.getActivityOrigin(), "Search", model);
		}
		
		AddActivity.finishWithResult(activity, model.uuid);
	}
	
}
