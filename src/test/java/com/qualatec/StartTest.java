/*
 * Launches the package's launch intent through AppHost.launch, which follows each started activity
 * until the app rests, and asserts that the last screen built is a RegisterActivity.
 */
package com.qualatec;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.qualatec.activities.RegisterActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The launcher's splash sends a logged-out user to the sign-up screen. */
@RunWith(AppRunner.class)
public class StartTest {
    @Test
    public void loggedOutStartEndsOnSignUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(RegisterActivity.class,
                AppHost.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).getClass());
    }
}
