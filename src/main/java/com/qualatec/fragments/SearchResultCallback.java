/*
 * Selection handler for a search result row. It logs the Select Search Result event with the
 * activity origin, then passes the chosen preview to selectPreview.
 */
package com.qualatec.fragments;

import com.qualatec.adapters.ItemSelectListener;
import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.models.BlockPreviewModel;

final class SearchResultCallback implements ItemSelectListener {
	final GlobalAddSearchFragment fragment;
	
	SearchResultCallback(GlobalAddSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onSelected(Object item) {
		// The cast accepts null, but any element that is not a BlockPreviewModel throws
		// ClassCastException.
		BlockPreviewModel model = (BlockPreviewModel) item;
		
		MixpanelHelper.trackSimpleEvent(fragment.getQualatecActivity(), this.fragment.getQualatecActivity().getActivityOrigin(), "QuickAdd - Select Search Result");
		
		GlobalAddSearchFragment.selectPreview(fragment, model);
	}
}
