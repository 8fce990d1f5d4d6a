/*
 * Runs a ViewAction on the text view when the soft keyboard's search action fires.
 */
package com.qualatec.util;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class EditorDoneListener implements TextView.OnEditorActionListener {
	final ViewAction listener;
	final int targetAction;
	
	EditorDoneListener(ViewAction listener) {
		// Only IME_ACTION_SEARCH triggers the action; Done, Go and other actions return false and
		// get default handling.
		targetAction = EditorInfo.IME_ACTION_SEARCH;
		this.listener = listener;
	}
	
	@Override
	public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		boolean result = false;
		
		// The key event is not inspected, so it may be null here.
		if (actionId == targetAction) {
			listener.accept(textView);
			result = true;
		} 
		
		return result;
	}
}
