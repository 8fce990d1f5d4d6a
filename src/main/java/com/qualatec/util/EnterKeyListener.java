/*
 * Runs a ViewAction once for each press of the Enter key on a view.
 */
package com.qualatec.util;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener implements View.OnKeyListener {
	final ViewAction listener;
	
	EnterKeyListener(ViewAction listener) {
		this.listener = listener;
	}
	
	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean result = false;
		
		// Only the first key-down counts; key-up and auto-repeat events return false, so one press
		// fires the action once.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			listener.accept(view);
			result = true;
        }
		
		return result;
	}
}
