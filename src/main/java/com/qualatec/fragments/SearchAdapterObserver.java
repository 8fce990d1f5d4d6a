/*
 * Watches the suggestions adapter and shows the suggestions header, titled by getTitle, only while
 * the adapter has entries.
 */
package com.qualatec.fragments;

import android.database.DataSetObserver;
import android.view.View;

final class SearchAdapterObserver extends DataSetObserver {
	final GlobalAddSearchFragment fragment;
	
	SearchAdapterObserver(GlobalAddSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onChanged() {
		super.onChanged();
		// Zero entries hides the header with GONE so it takes no space; the title is re-read on
		// each change.
		if(fragment.suggestionsAdapter.getCount() > 0) {
			fragment.suggestionsHeaderText.setVisibility(View.VISIBLE);
			fragment.suggestionsHeaderText.setText(fragment.getTitle());
		} else {
			fragment.suggestionsHeaderText.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onInvalidated() {
		super.onInvalidated();
    }
}
