package com.qualatec.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.util.SpringUtils;

public class SplashActivity extends FragmentActivity {

	private final Handler handler = new Handler();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When an existing task is brought to the front, the splash is skipped; super.finish is
		// called directly so the overridden finish does not start another activity.
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			// we were in memory before, don't show the splash screen
			super.finish();
		} else {
			setContentView(R.layout.splash_screen);
			// The splash stays up for 500 ms and is then ended through the overridden finish
			// below.
			handler.postDelayed(new SplashFinishRunnable(SplashActivity.this), 500);
		}
	}

	@Override
	public void finish() {
		QualatecApplication app = QualatecApplication.getInstance();
		// Home is opened only when the user is logged in, has user data, and has seen both
		// onboarding alerts. A logged-in user who has not seen them gets Onboarding, and everyone
		// else gets Register.
		Intent goIntent = new Intent(this, (app.isLoggedIn() && app.getUserDataModel() != null)? //It has to be logged in and have the userdata
				(SpringUtils.isAlertViewed("/user/onboarding") && SpringUtils.isAlertViewed("/user/onboarding/4.0")) ? //it has to have also viewed the onboarding
						HomeActivity.class: OnboardingActivity.class : RegisterActivity.class);
		// CLEAR_TOP removes any copy of the target already on the stack, so going back does not
		// return to an old screen.
		goIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(goIntent);

		super.finish();
	}
}
