/*
 * Shows SpringItFragment in dialog mode over the spring_it_activity layout and passes it a
 * SpringItFinishCallback for this activity as its dismiss listener. getCurrentFragment reports
 * that fragment.
 */
package com.qualatec.activities;

import android.os.Bundle;

import com.qualatec.R;
import com.qualatec.fragments.SpringItFragment;
import com.qualatec.fragments.QualatecFragment;

public class SpringItActivity extends QualatecActivity {

	private QualatecFragment	fragment;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spring_it_activity);
		fragment = new SpringItFragment();
		fragment.setDialogMode(true);
		fragment.setDismissListener(new SpringItFinishCallback(this));

		fragment.show(getSupportFragmentManager(), "dialog");
	}

	@Override
	public final QualatecFragment getCurrentFragment() {
		return fragment;
	}

	/**
	 * Always false for this activity.
	 */
	@Override
	protected final boolean usesLockScreen() {
		return false;
	}
}
