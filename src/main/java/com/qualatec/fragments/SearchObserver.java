/*
 * Watches the search results adapter and either picks a result at once or refreshes the results
 * header.
 */
package com.qualatec.fragments;

import android.database.DataSetObserver;

import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.block.ContentType;

final class SearchObserver extends DataSetObserver {
	final GlobalAddSearchFragment fragment;
	
	SearchObserver(GlobalAddSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onChanged() {
		super.onChanged();
		
		// For ROOT_TYPE searches, the first result is chosen at once when any exist; with 3
		// results, item 0 is selected. Other types, or an empty list, only refresh the header.
		if(fragment.searchType == ContentType.ROOT_TYPE && fragment.resultsAdapter.getCount() > 0) {
			GlobalAddSearchFragment.selectPreview(fragment, (BlockPreviewModel) fragment.resultsAdapter.getItem(0));
		} else {
			fragment.updateResultsHeader();
		}
	}
	
	@Override
	public void onInvalidated() {
		super.onInvalidated();
		// Invalidation also refreshes the header so that it reflects the lost data.
		fragment.updateResultsHeader();
	}
}
