package com.qualatec.fragments;

import android.view.View;

/**
 * Hands a click on the scan-a-barcode row to the fragment's cancel listener.
 */
final class SearchClearClickListener implements View.OnClickListener {
	final GlobalAddSearchFragment fragment;
	
	SearchClearClickListener(GlobalAddSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View arg0) {
		GlobalAddSearchFragment.notifyCancel(fragment);
	}
}
