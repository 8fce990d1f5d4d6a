/*
 * Shows a splash layout for 500 ms, then routes to registration, onboarding or home. The routing
 * sits in the overridden finish, so calling finish on this activity starts the next screen first.
 * Only the brought-to-front case skips it by calling the base finish directly.
 */
package com.qualatec.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;

import com.qualatec.MiscResIds;
import com.qualatec.LayoutIds;
import com.qualatec.QualatecApplication;
import com.qualatec.util.SpringUtils;
import com.qualatec.util.IntentUtils;

public final class SplashScreenActivity extends FragmentActivity {

    private final Handler handler = new Handler();

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // When the task is only brought to the front, no new screen is started.
            super.finish();
        } else {
            setContentView(LayoutIds.splash_screen);

            // Continue into the app after 500ms
            handler.postDelayed(new SplashDelayRunnable(this), 500);
        }
	}

    @Override
    public void finish() {
        final Intent intent = IntentUtils.createIntent(this, getLaunchTarget());
        // CLEAR_TOP removes activities above an existing instance of the target so it lands on
        // top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);

        super.finish();
    }

    private int getLaunchTarget() {
        final QualatecApplication app = QualatecApplication.getInstance();
        final int launchTarget;

        // A missing login or user goes to registration first; onboarding is shown until its alert
        // is marked viewed.
        if (!app.isLoggedIn() || app.getCurrentUser() == null) {
            launchTarget = MiscResIds.activity_register;
        } else if (!SpringUtils.isAlertViewed("/user/onboarding")) {
            launchTarget = MiscResIds.activity_onboarding;
        } else {
            launchTarget = MiscResIds.activity_home;
        }

        return launchTarget;
    }
}
