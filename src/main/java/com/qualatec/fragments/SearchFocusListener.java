/*
 * When the search field gains focus, moves the cursor after the existing text; losing focus
 * changes nothing.
 */
package com.qualatec.fragments;

import android.view.View;

final class SearchFocusListener implements View.OnFocusChangeListener {
	final GlobalAddSearchFragment fragment;
	
	SearchFocusListener(GlobalAddSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onFocusChange(View arg0, boolean hasFocus) {
		if(hasFocus) {
			fragment.inputText.setSelection(fragment.inputText.length());
		}
	}
}
