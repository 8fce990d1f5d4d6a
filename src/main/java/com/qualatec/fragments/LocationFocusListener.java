/*
 * Chooses the location field's hint from the focus and lookup state.
 */
package com.qualatec.fragments;

import android.view.View;

import com.qualatec.R;

final class LocationFocusListener implements View.OnFocusChangeListener {
	final GlobalAddSearchFragment fragment;
	
	LocationFocusListener(GlobalAddSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Loading is read from the progress spinner's visibility, not from a separate flag.
		boolean isLoading = fragment.locationProgress.getVisibility() == View.VISIBLE;
		
		// The order of precedence is focus, then an ongoing lookup, then a known location, else
		// the enter prompt. For example, unfocused, with the spinner gone and a location set,
		// shows the current-location hint.
		if(hasFocus) {
			fragment.locationInputText.setHint(R.string.hint_enter_a_location);
			// Moving the cursor to the end lets typing append to the existing text.
			fragment.locationInputText.setSelection(fragment.locationInputText.length());
		} else if(isLoading) {
			fragment.locationInputText.setHint(R.string.hint_obtaining_location);
		} else if(fragment.location != null){
			fragment.locationInputText.setHint(R.string.hint_current_location);
		} else {
			fragment.locationInputText.setHint(R.string.hint_enter_a_location);
		}
	}
}
