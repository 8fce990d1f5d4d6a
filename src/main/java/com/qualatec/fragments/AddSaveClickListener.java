package com.qualatec.fragments;

import android.view.View;

/**
 * Routes the save button click to the fragment's save routine.
 */
final class AddSaveClickListener implements View.OnClickListener {
	final GlobalAddSaveFragment fragment;
	
	AddSaveClickListener(GlobalAddSaveFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		GlobalAddSaveFragment.performSave(fragment);
	}
}
