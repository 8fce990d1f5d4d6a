/*
 * Restarts the barcode scanner for the add activity when the action callback fires.
 */
package com.qualatec.activities;

import com.qualatec.fragments.ActionCallback;

/**
 * Listener for barcode scan.
 */
final class BarcodeScanListener implements ActionCallback {

	final AddActivity activity;
	
	BarcodeScanListener(AddActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onAction() {
		AddActivity.startBarcodeScan(activity);
	}
	
}
