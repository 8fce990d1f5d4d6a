/*
 * Selection handler for nearby and popular suggestions. It logs one analytics event chosen by the
 * preview's scope, then hands the preview to selectPreview.
 */
package com.qualatec.fragments;

import android.content.Context;

import com.qualatec.adapters.ItemSelectListener;
import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.block.ContentType;

import org.json.JSONObject;

final class NearbySelectCallback implements ItemSelectListener {
	final GlobalAddSearchFragment fragment;
	
	NearbySelectCallback(GlobalAddSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onSelected(Object target) {
		BlockPreviewModel model = (BlockPreviewModel)target;
        // A scope of SUBTYPE_ROOT type logs the fixed Select Nearby event. Any other non-null
        // model logs a popular-select event carrying its scope, which may be null.
        if (model != null && model.getScope() != null && ContentType.SUBTYPE_ROOT.isSameType(model.getScope())) {
            MixpanelHelper.trackEvent((Context) this.fragment.getQualatecActivity(),
            		this.fragment.getQualatecActivity().getActivityOrigin(), "QuickAdd - Select Nearby",
            		(JSONObject) null);
        } else if (model != null) {
        	MixpanelHelper.trackQuickAddSelectPopular(this.fragment.getQualatecActivity(),
        			this.fragment.getQualatecActivity().getActivityOrigin(),
					model.getScope());
        }
        
        // selectPreview runs even for a null model; in that case no event has been logged.
        GlobalAddSearchFragment.selectPreview(fragment, model);
	}
}
