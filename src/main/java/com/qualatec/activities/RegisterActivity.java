/*
 * Hosts sign-up and sign-in. Bus events from the fragments drive each path: email registration,
 * Facebook authorization, web provider sign-in through the OPEN_ID intent, and a swap to the login
 * fragment. Results from those flows come back through onActivityResult or a LoginFlagEvent and
 * end in goToNextScreen. goToNextScreen opens HomeActivity or OnboardingActivity depending on two
 * alert keys. Phones are kept in portrait.
 */
package com.qualatec.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.Toast;

import com.facebook.android.Facebook;
import com.qualatec.Constants;
import com.qualatec.R;
import com.qualatec.alarms.FacebookManager;
import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.fragments.CredentialsEvent;
import com.qualatec.fragments.LoginFlagEvent;
import com.qualatec.fragments.LoginFragment;
import com.qualatec.fragments.RegisterCompleteEvent;
import com.qualatec.fragments.RegisterDoneEvent;
import com.qualatec.fragments.RegisterFragment;
import com.qualatec.fragments.SignInProviderEvent;
import com.qualatec.fragments.SocialLoginEvent;
import com.qualatec.QualatecException;
import com.qualatec.util.DeviceUtils;
import com.qualatec.util.SpringUtils;
import com.qualatec.util.widgets.AlertDialogs;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Set;

public class RegisterActivity extends QualatecActivity {

    /**
     * Compared with the result code in onActivityResult: a result equal to 2 counts as a finished
     * sign-in.
     */
    public static int requestCode = 2;
    /**
     * startOpenIdLogin checks membership using the provider name exactly as received, before
     * lowercasing it.
     */
    public static final Set openIdProviders = new SocialProviderSet();

    Facebook facebook;
    Bus bus;

    /**
     * Dismisses progress first, so the dialog is not shown under the loading indicator.
     */
    static void showRegisterError(RegisterActivity activity, Exception e) {
        activity.dismissProgress();
        if (e instanceof QualatecException) {
            String message = e.getMessage();
            // Only a QualatecException starting with "Existing account" offers a login button.
            // Other exceptions get a generic message.
            if (message.startsWith("Existing account")) {
                // The choice dialog's login button runs RegisterRetryListener. The try-again
                // button has no listener.
                AlertDialogs.createChoiceDialog(activity, message, activity.getString(R.string.login),
                        activity.getString(R.string.try_again), new RegisterRetryListener(activity), null).show();
            } else {
                AlertDialogs.showMessage(activity, message);
            }
        } else {
            Log.e("Qualatec-RegisterActivity", "Error registering", e);
            AlertDialogs.showMessage(activity, activity.getString(R.string.error_registering_try_again));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bus = application.getBus();
        // The Facebook client is kept in a field, so onActivityResult can pass results back to the
        // same instance that started the authorization.
        facebook = new Facebook(application.getString(R.string.app_facebook_app_id));

        setContentView(R.layout.register_activity);

        // Phones in landscape are switched to portrait. Tablets keep any orientation.
        if (!DeviceUtils.isTablet() && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        RegisterFragment registerFragment = RegisterFragment.newInstance();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(
                R.id.register_activity_content,
                registerFragment,
                RegisterFragment.class.getName());
        transaction.commit();

        MixpanelHelper.trackVisitRegister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // While the register fragment is present on a phone, portrait is requested again after any
        // configuration change.
        if (!DeviceUtils.isTablet()) {
            RegisterFragment registerFragment = (RegisterFragment) getSupportFragmentManager()
                    .findFragmentByTag(RegisterFragment.class.getName());
            if (registerFragment != null) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is forwarded to the Facebook client so its authorization can finish, before
        // the codes below are checked.
        facebook.authorizeCallback(requestCode, resultCode, data);

        // Example: result 2 → goToNextScreen. RESULT_CANCELED (0) → a retry toast. Other codes
        // cause no further action here.
        if (RegisterActivity.requestCode == resultCode) {
            goToNextScreen();
        }

        if (resultCode == RESULT_CANCELED) {
            Toast.makeText(RegisterActivity.this, RegisterActivity.this.getString(R.string.error_logging_in_retry), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        LoginFragment loginFragment = (LoginFragment) fragmentManager.findFragmentByTag(
                LoginFragment.class.getName());
        RegisterFragment registerFragment = (RegisterFragment) fragmentManager.findFragmentByTag(
                RegisterFragment.class.getName());
        // While the login fragment is shown, the default back pops it off the back stack.
        // Otherwise the register fragment's own paging gets the first chance.
        if (loginFragment != null || registerFragment == null || !registerFragment.goToPreviousPage()) {
            super.onBackPressed();
        }
    }

    @Override
    protected final boolean isSlideoutEnabled() {
        return false;
    }

    final void goToNextScreen() {

        // Both the user model and the user block must be loaded. Without them the screen stays and
        // a retry toast is shown.
        if (application.getUserDataModel() == null || application.getUserBlock() == null) {
            Toast.makeText(application, application.getString(R.string.error_logging_in_retry), Toast.LENGTH_SHORT).show();
            return;
        }

        dismissProgress();

        // HomeActivity is chosen only when both onboarding alerts have been viewed, which
        // OnboardingActivity.openHome records. Otherwise onboarding runs.
        Intent intent = new Intent(RegisterActivity.this, SpringUtils.isAlertViewed("/user/onboarding") && SpringUtils.isAlertViewed("/user/onboarding/4.0") ? HomeActivity.class : OnboardingActivity.class);
        startActivity(intent);

        finish();
    }

    private void startOpenIdLogin(String provider) {
        // "Facebook" is matched with that exact case and handled by the SDK. Other names must be
        // in openIdProviders and are sent to OpenIdActivity in lowercase.
        if (provider.equals("Facebook")) {
            facebook.authorize(this, FacebookManager.PERMISSIONS, new FacebookAuthListener(this));
        } else if (openIdProviders.contains(provider)) {
            Intent intent = new Intent("com.springpartners.qualatec.OPEN_ID");
            intent.putExtra("provider", provider.toLowerCase());
            // The web flow's outcome comes back through onActivityResult.
            startActivityForResult(intent, Constants.OPEN_ID_REQUEST);
        } else {
            // An unknown provider is only logged. The user gets no message.
            Log.e("Qualatec-RegisterActivity", "Cannot process open ID login for service named: " + provider);
        }
    }

    public final void showLoginFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The tag check stops a second login fragment from stacking when the event repeats.
        if (fragmentManager.findFragmentByTag(LoginFragment.class.getName()) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.replace(
                    R.id.register_fragment_viewpager_container,
                    LoginFragment.newInstance(),
                    LoginFragment.class.getName());
            // Putting it on the back stack lets back and signUpEvent's popBackStack return to the
            // register view.
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void signUpEvent(RegisterCompleteEvent event) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag(LoginFragment.class.getName()) != null) {
            // A RegisterCompleteEvent pops the login fragment if it is present, and does nothing
            // otherwise.
            fragmentManager.popBackStack();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void logInEvent(RegisterDoneEvent event) {
        // A RegisterDoneEvent shows the login fragment.
        showLoginFragment();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void openIdEvent(SignInProviderEvent event) {
        // Both SignInProviderEvent and SocialLoginEvent lead to the same provider dispatch.
        startOpenIdLogin(event.provider);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void registerEmailEvent(CredentialsEvent event) {
        String email = event.first;
        String password = event.second;
        // The account task only starts when the network is connected, with email and password in
        // that order.
        if (application.isNetworkConnected()) {
            showProgress(getString(R.string.registering), getString(R.string.registering_extended));
            new AccountCreateTask(this).execute(email, password);
        } else {
            AlertDialogs.showMessage(this, getString(R.string.error_registering_no_network));
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void openIdEvent(SocialLoginEvent event) {
        startOpenIdLogin(event.provider);
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void loginEvent(LoginFlagEvent event) {
        // A true flag proceeds as a finished sign-in. False shows the retry toast and stays here.
        if (event.enabled) {
            goToNextScreen();
        } else {
            Toast.makeText(application, getString(R.string.error_logging_in_retry), Toast.LENGTH_SHORT).show();
        }
    }
}
