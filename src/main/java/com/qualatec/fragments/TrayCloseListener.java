package com.qualatec.fragments;

import android.view.View;

/**
 * Hands the notebook selector click to the tray, which opens the selector.
 */
final class TrayCloseListener implements View.OnClickListener {
	final GlobalAddTrayFragment fragment;
	
	TrayCloseListener(GlobalAddTrayFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		fragment.onNotebookSelector();
	}
}
