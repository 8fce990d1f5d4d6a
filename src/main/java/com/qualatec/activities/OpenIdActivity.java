/*
 * Runs a provider's web sign-in inside a WebView. The provider name comes from the intent, and
 * onCreate builds a provider-specific server URL; twitter, facebook and yahoo get special
 * handling. Page loads go to OpenIdWebViewClient. The static helpers pull "user" and "oid" from a
 * URL, and login starts the login task when conditions allow. The result is RESULT_CANCELED unless
 * something later replaces it.
 */
package com.qualatec.activities;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.actionbarsherlock.app.ActionBar;
import com.qualatec.R;
import com.qualatec.rpc.QualatecRpc2;

/**
 * Handles the open id authentication process for the supported open id providers.
 */
public class OpenIdActivity extends QualatecActivity {

    /**
     * Takes the text between "user=" and the next "&". Example: "a?user=bob&x=1" gives index 2,
     * then substring(7, 10) = "bob". The value is expected to be followed by another parameter.
     */
    static String parseUser(String url) {
        int indexOf = url.indexOf("user=");
        return url.substring(indexOf + 5, url.indexOf("&", indexOf));
    }

    static void login(OpenIdActivity activity, String user, String oid) {
        // Runs only when the network is connected and no one is logged in. Otherwise it returns
        // without feedback.
        if (activity.getQualatecApplication().isNetworkConnected()
                && !activity.getQualatecApplication().isLoggedIn()) {
            activity.showProgress(activity.getResources().getString(R.string.logging_in),
                    activity.getResources().getString(R.string.logging_in_extended));
            // The activity is passed twice to the task, and the task receives {user, oid} as its
            // parameters.
            new OpenIdLoginTask(activity, activity).execute(new String[] {user, oid});
        }
    }

    /**
     * Example: "x?oid=abc" gives index 2 and no "&", so substring(6) = "abc". With "x?oid=abc&y"
     * the end is 9 and the result is still "abc".
     */
    static String parseOid(String url) {
        int indexOf = url.indexOf("oid=");
        int end = url.indexOf("&", indexOf);
        //the oid may be the last parameter
        if (end >= 0) {
            return url.substring(indexOf + 4, end);
        }
        return url.substring(indexOf + 4);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Leaving before any result is set reports RESULT_CANCELED. RegisterActivity shows a retry
        // toast for that code.
        setResult(RESULT_CANCELED);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
        }

        setContentView(R.layout.open_id_activity);

        // The provider comes from the extras. RegisterActivity lowercases it, which is why the
        // checks below compare with lowercase names.
        String provider = getIntent().getExtras().getString("provider");

        WebView webView = (WebView) findViewById(R.id.open_id_webview);
        webView.getSettings().setJavaScriptEnabled(true);

        // This progress stays up for every provider except facebook, which dismisses it just
        // below.
        showProgress("Loading...", "Attempting to make a connection to " + provider + ".");
        webView.setWebViewClient(new OpenIdWebViewClient(this, provider));

        String scheme = QualatecRpc2.scheme();
        String settingsHost = getString(R.string.app_host);

        String intendedAction = "&intended-action=qualatec://" + provider;

        String url = scheme + "://"+ settingsHost +"/openidLogin2.action?source=android&mobile=true&provider=" + provider + intendedAction;

        if ("twitter".equals(provider)) {
            url = scheme + "://"+ settingsHost +"/oauthSend.action?source=android&mobile=true&service=oauth.twitter&register=true" + intendedAction;
        }

        if ("facebook".equals(provider)) {
            dismissProgress();
            // The facebook id, token and first and last name are read from intent extras and put
            // into the URL.
            url = scheme + "://"+ settingsHost +"/processFBRegister.action?source=android"
                    + "&id=" + getIntent().getStringExtra("id")
                    + "&token=" + getIntent().getStringExtra("token")
                    + "&fbFirstName=" + getIntent().getStringExtra("firstName")
                    + "&fbLastName=" + getIntent().getStringExtra("lastName")
                    + intendedAction;
        }

        if ("yahoo".equals(provider)) {
            try {
                // Only yahoo gets zoom controls and the far default zoom. A failure is logged and
                // the page still loads.
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
            } catch (Exception e) {
                //zoom controls can fail on some ROMs
                Log.e("OpenIdActivity", "Couldn't set zoom for yahoo", e);
            }
        }

        webView.loadUrl(url);

    }

    @Override
    protected final boolean isSlideoutEnabled() {
        return false;
    }
}
