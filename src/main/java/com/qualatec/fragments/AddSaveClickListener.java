package com.qualatec.fragments;

import android.view.View;

/**
 * Routes the notebook selector click to the fragment, which hides the keyboard and calls its close listener.
 */
final class AddSaveClickListener implements View.OnClickListener {
	final GlobalAddSaveFragment fragment;
	
	AddSaveClickListener(GlobalAddSaveFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		GlobalAddSaveFragment.hideKeyboardAndClose(fragment);
	}
}
