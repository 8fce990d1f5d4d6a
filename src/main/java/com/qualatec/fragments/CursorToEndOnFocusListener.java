/*
 * When the held EditText gains focus, the caret is put after its last character so typing appends
 * to the existing text; losing focus is ignored.
 */
package com.qualatec.fragments;

import android.view.View;
import android.widget.EditText;

/**
 * Moves the cursor to the end of the text when the field gains focus.
 */
final class CursorToEndOnFocusListener implements View.OnFocusChangeListener {
	final EditText text;
	final GlobalAddSaveFragment fragment;
	
	CursorToEndOnFocusListener(GlobalAddSaveFragment fragment, EditText text) {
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
