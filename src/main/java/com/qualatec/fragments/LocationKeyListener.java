/*
 * Key listener for the location field that runs the fragment's search when Enter is pressed.
 */
package com.qualatec.fragments;

import android.view.KeyEvent;
import android.view.View;

final class LocationKeyListener implements View.OnKeyListener {
	final GlobalAddSearchFragment fragment;
	
	LocationKeyListener(GlobalAddSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean consumed = false;
		// Only the first ACTION_DOWN of Enter counts, so key repeats and the key-up do not search
		// again; returning true stops further handling of that down event.
		if(event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 
				&& keyCode == KeyEvent.KEYCODE_ENTER) {
			consumed = true;
            GlobalAddSearchFragment.doSearch(fragment);
		}
		return consumed;
	}
}
