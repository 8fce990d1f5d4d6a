/*
 * Key listener for the search field that starts doSearch when Enter is pressed.
 */
package com.qualatec.fragments;

import android.view.KeyEvent;
import android.view.View;

final class SearchEnterKeyListener implements View.OnKeyListener {
	final GlobalAddSearchFragment fragment;
	
	SearchEnterKeyListener(GlobalAddSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Only the first down event of Enter searches, so repeats and the key-up do not; other
		// keys return false and reach the field.
		if(keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			consumed = true;
			GlobalAddSearchFragment.doSearch(fragment);
		}
		return consumed;
	}
}
