package com.qualatec.fragments;

import android.view.View;

/**
 * Dismisses the tray on click.
 */
final class TrayCloseListener implements View.OnClickListener {
	final GlobalAddTrayFragment fragment;
	
	TrayCloseListener(GlobalAddTrayFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		GlobalAddTrayFragment.dismissTray(fragment);
	}
}
