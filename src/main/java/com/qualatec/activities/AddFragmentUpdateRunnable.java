/*
 * Hands the activity's current workbook to a fragment when the runnable executes, so the value
 * read is whatever workbook holds at run time rather than at construction. Only tray and save
 * fragments receive it; any other fragment type is left untouched.
 */
package com.qualatec.activities;

import android.support.v4.app.Fragment;

import com.qualatec.fragments.GlobalAddSaveFragment;
import com.qualatec.fragments.GlobalAddTrayFragment;

/**
 * Runnable that assigns the chosen notebook to
 * various fragment types.
 */
final class AddFragmentUpdateRunnable implements Runnable {

	final AddActivity activity;
	final android.support.v4.app.Fragment fragment;
	
	AddFragmentUpdateRunnable(AddActivity activity, Fragment fragment) {
		this.activity = activity;
		this.fragment = fragment;
	}
	
	@Override
	public final void run() {
		// Both branches call setNotebook on different fragment classes, so each needs its own
		// cast.
		if (fragment instanceof GlobalAddTrayFragment)
			((GlobalAddTrayFragment) fragment)
				.setNotebook(activity.workbook);
		else if (fragment instanceof GlobalAddSaveFragment)
			((GlobalAddSaveFragment) fragment)
				.setNotebook(activity.workbook);
	}
	
}
