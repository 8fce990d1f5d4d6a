/*
 * Checks the PIN lock that HomeActivity shows after the app has been away, and the two ways to log
 * out, against the test server from ServerRule. Each test signs in through QualatecApplication
 * itself, sets the "passcode" preference where needed, launches HomeActivity through AppHost and
 * then drives the dialogs with Robolectric shadows. The main looper is idled after each click
 * whose work is posted, so dialogs, toasts and started activities exist before they are asserted.
 */
package com.qualatec.signup;

import static com.qualatec.Steps.nextStarted;
import static com.qualatec.Steps.open;
import static com.qualatec.Steps.request;
import static com.qualatec.Steps.serverAccepts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import com.qualatec.AppHost;
import com.qualatec.AppRunner;
import com.qualatec.QualatecApplication;
import com.qualatec.R;
import com.qualatec.ServerRule;
import com.qualatec.activities.HomeActivity;
import com.qualatec.activities.RegisterActivity;
import com.qualatec.activities.SplashActivity;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import java.time.Duration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The PIN lock of the base activity, and logging out. */
@RunWith(AppRunner.class)
public class LockTest {
    @Rule public ServerRule server = new ServerRule();

    final QualatecApplication app = QualatecApplication.getInstance();

    /**
     * Robolectric's list of shown dialogs can still hold dismissed ones, so only those still on
     * screen are counted; an unlocked lock drops the count back to 0.
     */
    static int showingDialogs() {
        int showing = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                showing++;
            }
        }
        return showing;
    }

    /**
     * Assumes the latest alert dialog is the lock and that its custom view is an EditText, or the
     * cast throws ClassCastException; idling afterwards lets the PIN check run before the caller
     * asserts.
     */
    static void unlockWith(String pin) {
        AlertDialog lock = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(lock).getView()).setText(pin);
        lock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void idleLocksTheAppAndOnlyTheRightPinUnlocksIt() throws Exception {
        app.login("pat@example.com", "pw");
        app.putStringPreference("passcode", "1234");
        AppHost.launch(new Intent(app, HomeActivity.class));
        // A one-minute absence leaves the app open, while the seven-minute absence that follows
        // brings up exactly one lock dialog.
        AppHost.away(Duration.ofMinutes(1));
        assertEquals(0, showingDialogs());

        AppHost.away(Duration.ofMinutes(7));
        assertEquals(1, showingDialogs());
        // A wrong PIN shows the retry toast and keeps the lock up; only "1234", the stored
        // passcode, dismisses it.
        unlockWith("9999");
        assertTrue(ShadowToast.showedToast("Nope. Try again!"));
        assertEquals(1, showingDialogs());
        unlockWith("1234");
        assertEquals(0, showingDialogs());
    }

    @Test
    public void logoutFromTheLockClearsTheSessionAndReturnsToSignUp() throws Exception {
        app.login("pat@example.com", "pw");
        app.putStringPreference("passcode", "1234");
        // The user-data UUID and the token are read before logging out, because logout clears them
        // and the final server request needs both.
        String userData = app.getUserData();
        String token = app.getStringPreference("token");
        // A local change that is not synced yet; the last assertion finds it on the server, so
        // logout pushes it before wiping local data.
        Transaction unsynced = DataProvider.getDbHelper().createAdapter();
        unsynced.addProperty(app.getUserDataModel(), "alertsViewed", "/user/onboarding");
        unsynced.flushChanges();
        HomeActivity home = (HomeActivity) AppHost.launch(new Intent(app, HomeActivity.class));
        home.showLockScreen(true);
        shadowOf(Looper.getMainLooper()).idle();
        // The lock's negative button starts logging out, which asks for confirmation first; the
        // count of 1 below means only the confirmation is showing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialog_message_logout_confirmation), shadowOf(confirm).getMessage().toString());
        assertEquals(1, showingDialogs());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(app.isLoggedIn());
        assertNull(app.getStringPreference("token"));
        assertNull(DataProvider.getDbHelper().findByUuid(userData));
        // After logout the splash screen sends the user to RegisterActivity, yet the account still
        // works on the server and the saved token still reads the synced data.
        assertEquals(RegisterActivity.class, open(new Intent(app, SplashActivity.class)).getClass());
        assertTrue(serverAccepts("pat@example.com", "pw"));
        assertTrue(request("GET", "/users/me/blocks/" + userData + "?format=sync", null, "X-Spring-Token", token)[1]
                .contains("/user/onboarding"));
    }

    @Test
    public void offlineLogoutAsksBeforeDroppingUnsyncedChanges() throws Exception {
        app.login("pat@example.com", "pw");
        HomeActivity home = (HomeActivity) AppHost.launch(new Intent(app, HomeActivity.class));
        // With no active network the app cannot sync, so logout asks first, and the user stays
        // logged in until the positive button is clicked.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.logout();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.logout_cant_sync), shadowOf(ask).getMessage().toString());
        assertTrue(app.isLoggedIn());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(app.isLoggedIn());
    }
}
