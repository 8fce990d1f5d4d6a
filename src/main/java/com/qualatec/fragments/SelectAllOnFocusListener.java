package com.qualatec.fragments;

import android.view.View;
import android.widget.EditText;

/**
 * Moves the cursor to the end of the text when the field gains focus; despite the name, nothing is
 * selected.
 */
final class SelectAllOnFocusListener implements View.OnFocusChangeListener {
	final EditText text;
	final GlobalAddSaveFragment fragment;
	
	SelectAllOnFocusListener(GlobalAddSaveFragment fragment, EditText text) {
		this.fragment = fragment;
		this.text = text;
	}
	
	@Override
	public void onFocusChange(View arg0, boolean hasFocus) {
		if(hasFocus) {
			text.setSelection(text.length());
		}
	}
}
