/*
 * Robolectric tests drive the real sign-up, log-in, OpenID and Facebook screens and check their
 * results against the server supplied by ServerRule. The Steps helpers (open, type, tap) work the
 * screens. nextStarted reports the activity the app launched next. request and serverAccepts ask
 * the server what it stored. Every test shares the application singleton held in app. The static
 * Facebook stubs are reset after each test so that one test's responses do not reach the next.
 */
package com.qualatec.signup;

import static com.qualatec.Steps.await;
import static com.qualatec.Steps.nextStarted;
import static com.qualatec.Steps.open;
import static com.qualatec.Steps.request;
import static com.qualatec.Steps.serverAccepts;
import static com.qualatec.Steps.tap;
import static com.qualatec.Steps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import com.facebook.android.Facebook;
import com.qualatec.AppHost;
import com.qualatec.AppRunner;
import com.qualatec.QualatecApplication;
import com.qualatec.R;
import com.qualatec.ServerRule;
import com.qualatec.activities.HomeActivity;
import com.qualatec.activities.OnboardingActivity;
import com.qualatec.activities.RegisterActivity;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Start as a signed-in user, sign up with e-mail, log in, OpenID and Facebook sign-in. */
@RunWith(AppRunner.class)
public class SignUpTest {
    /**
     * JUnit applies this rule around each test method; the test bodies never read the field, so it
     * exists only for the setup and teardown the rule performs.
     */
    @Rule public ServerRule server = new ServerRule();

    /**
     * JUnit builds a new test instance per method, so this is fetched again for each test, but it
     * is the same singleton that signUpScreen uses.
     */
    final QualatecApplication app = QualatecApplication.getInstance();

    /**
     * The Facebook stubs are static, so a response set by one test would otherwise still be active
     * in the tests that run after it.
     */
    @After
    public void forgetFacebook() {
        Facebook.setAuthorizeError(null);
        Facebook.setResponse("me", null);
    }

    /**
     * Static, so it reads the singleton directly instead of the instance field app.
     */
    static Activity signUpScreen() {
        return open(new Intent(QualatecApplication.getInstance(), RegisterActivity.class));
    }

    /**
     * Tests call this several times on one screen, so each call types over whatever the previous
     * attempt left in the fields.
     */
    static void fillSignUp(Activity register, String email, String password) {
        type(register, R.id.register_email, email);
        type(register, R.id.register_password, password);
        tap(register, R.id.register_button);
    }

    /** Registers an account on the server as another device would. */
    static void accountOnServer(String email, String password) {
        // The JSON is built by plain concatenation, so email and password must not contain quotes
        // or backslashes.
        request("POST", "/users", "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}");
    }

    /**
     * Each AppHost.launch gets a fresh launcher intent, so every launch goes through the app's
     * normal entry routing.
     */
    Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void signedInStartOpensOnboardingUntilBothAlertsAreSeenThenHome() throws Exception {
        // A stored login alone is not enough for the home screen; the launch goes to onboarding
        // until both onboarding alerts are recorded.
        app.login("ann@example.com", "secret1");
        assertEquals(OnboardingActivity.class, AppHost.launch(launcher()).getClass());

        // Each write uses its own adapter, and flushChanges persists it before the next launch
        // reads the user data.
        Transaction transaction = DataProvider.getDbHelper().createAdapter();
        transaction.addProperty(app.getUserDataModel(), "alertsViewed", "/user/onboarding");
        transaction.flushChanges();
        assertEquals(OnboardingActivity.class, AppHost.launch(launcher()).getClass());

        // This second value is added alongside "/user/onboarding", so both alerts are now recorded
        // and the launch routes to HomeActivity.
        transaction = DataProvider.getDbHelper().createAdapter();
        transaction.addProperty(app.getUserDataModel(), "alertsViewed", "/user/onboarding/4.0");
        transaction.flushChanges();
        assertEquals(HomeActivity.class, AppHost.launch(launcher()).getClass());
    }

    @Test
    public void signUpCreatesTheAccountStoresTheTokenAndSyncsTheUserData() throws Exception {
        fillSignUp(signUpScreen(), "ann@example.com", "secret1");

        Intent next = nextStarted();
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(serverAccepts("ann@example.com", "secret1"));
        // The token saved in preferences goes in the X-Spring-Token header; me[0] is the status
        // and me[1] the body.
        String[] me = request("GET", "/users/me", null, "X-Spring-Token", app.getStringPreference("token"));
        assertEquals("200", me[0]);
        assertTrue(me[1], me[1].contains("\"username\":\"ann\""));
        assertNotNull(app.getUserDataModel());
        assertNotNull(app.getUserBlock());
        Activity onboarding = open(next);
        assertTrue(onboarding.findViewById(R.id.onboarding_new_user_fragment_button).isShown());
    }

    @Test
    public void signUpScreenRecreatedByTheSystemStillSignsUp() throws Exception {
        // setup() takes the activity to resumed, and recreate() destroys and rebuilds it, so
        // screen.get() returns the new instance that restored its state.
        ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class).setup();
        screen.recreate();
        fillSignUp(screen.get(), "ann@example.com", "secret1");

        assertEquals(OnboardingActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(serverAccepts("ann@example.com", "secret1"));
    }

    @Test
    public void signUpRefusesABadEmailAnEmptyPasswordAndATakenEmail() throws Exception {
        Activity register = signUpScreen();
        // "ann@" has no domain, so only the e-mail toast appears. The empty password on the next
        // attempt is refused locally in the same way.
        fillSignUp(register, "ann@", "secret1");
        assertTrue(ShadowToast.showedToast(app.getString(R.string.invalid_email)));
        fillSignUp(register, "ann@example.com", "");
        assertTrue(ShadowToast.showedToast(app.getString(R.string.invalid_password)));
        // Neither refused attempt reached the server, so no account exists for these credentials.
        assertFalse(serverAccepts("ann@example.com", "secret1"));

        accountOnServer("bob@example.com", "pw1");
        fillSignUp(register, "bob@example.com", "other");
        String error = app.getString(R.string.error_registering_try_again);
        // The error dialog comes only after the server answers. String.valueOf turns a null
        // message into "null", which never equals the expected text.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && error.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertFalse(app.isLoggedIn());
        // A null here means the app opened no screen after the refusal.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void logInWithEmailAndPasswordMovesOn() throws Exception {
        accountOnServer("bob@example.com", "pw1");
        Activity register = signUpScreen();
        // The login form sits on the same activity, so the following fields and button ids belong
        // to that form.
        tap(register, R.id.register_fragment_login_button);
        type(register, R.id.login_or_register_username, "bob@example.com");
        type(register, R.id.login_or_register_password, "pw1");
        tap(register, R.id.login_button);

        assertEquals(OnboardingActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("bob", app.getUsername());
        assertNotNull(app.getUserDataModel());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndStaysSignedOut() throws Exception {
        accountOnServer("bob@example.com", "pw1");
        Activity register = signUpScreen();
        tap(register, R.id.register_fragment_login_button);
        type(register, R.id.login_or_register_username, "bob@example.com");
        // The password "pw2" does not match the "pw1" registered above.
        type(register, R.id.login_or_register_password, "pw2");
        tap(register, R.id.login_button);

        await(() -> ShadowToast.showedToast(app.getString(R.string.authentication_error)));
        assertFalse(app.isLoggedIn());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void openIdSignInThroughTheProvidersPage() throws Exception {
        Activity register = signUpScreen();
        tap(register, R.id.register_fragment_google_sign_on);
        // The tap must start the OpenID screen with the provider named in an extra.
        Intent openId = shadowOf(app).getNextStartedActivity();
        assertEquals("google", openId.getStringExtra("provider"));

        Activity web = open(openId);
        WebView view = web.findViewById(R.id.open_id_webview);
        // The web view's last loaded URL is the provider page, and its body must name the
        // provider.
        String page = shadowOf(view).getLastLoadedUrl();
        assertTrue(request("GET", page, null)[1].contains("Sign in with google"));
        // The person enters an e-mail on the provider's page; its answer redirects back to the app.
        String back = request("GET", page + "&email=cy%40example.com", null)[2];
        // Passing the redirect to the WebViewClient stands in for the web view following it, which
        // is what makes the screen finish.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, back);
        await(web::isFinishing);
        // The result is handed back to the register screen by hand, with the web screen's result
        // code.
        shadowOf(register).receiveResult(openId, shadowOf(web).getResultCode(), null);

        assertEquals(OnboardingActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("cy", app.getUsername());
        assertNotNull(app.getUserDataModel());
    }

    @Test
    public void facebookSignInMakesALinkedAccount() throws Exception {
        // The authorize stub returns this access token, and the "me" stub supplies the profile.
        Bundle values = new Bundle();
        values.putString("access_token", "fb-token");
        Facebook.setAuthorizeResult(values);
        Facebook.setResponse("me", "{\"id\":\"777\",\"first_name\":\"Dee\",\"last_name\":\"Fox\"}");
        Activity register = signUpScreen();
        tap(register, R.id.register_fragment_facebook_sign_on);
        Intent openId = nextStarted();
        assertEquals("facebook", openId.getStringExtra("provider"));

        Activity web = open(openId);
        WebView view = web.findViewById(R.id.open_id_webview);
        String page = shadowOf(view).getLastLoadedUrl();
        // Both stubbed values must appear in the page URL the app builds.
        assertTrue(page, page.contains("id=777") && page.contains("token=fb-token"));
        String back = request("GET", page + "&email=dee%40example.com", null)[2];
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, back);
        await(web::isFinishing);
        shadowOf(register).receiveResult(openId, shadowOf(web).getResultCode(), null);

        assertEquals(OnboardingActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("dee", app.getUsername());
        // This checks that the server linked the new account to Facebook.
        assertTrue(request("GET", "/users/me/auth/facebook", null, "X-Spring-Token", app.getStringPreference("token"))[1]
                .contains("linked"));
    }

    @Test
    public void cancelledFacebookSignInShowsTheErrorAndOpensNothing() throws Exception {
        Activity register = signUpScreen();
        tap(register, R.id.register_fragment_facebook_sign_on);

        // The expected text is a literal, not a resource, so it must match the app's message word
        // for word.
        await(() -> ShadowToast.showedToast("Oops! There was an error contacting facebook"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(app.isLoggedIn());
    }
}
