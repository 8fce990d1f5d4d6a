/*
 * Runs the web page of an OpenID login inside OpenIdActivity. Every navigation is intercepted:
 * ordinary URLs load in the same WebView, while a callback URL is parsed for the user and OID,
 * which go to the activity's login. The progress indicator is dismissed in every callback. A load
 * error or an SSL error shows a toast naming the provider and closes the activity.
 */
package com.qualatec.activities;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * WebView client for an OpenID login; "qualatec" URLs carry the result back to the activity.
 */
final class OpenIdWebViewClient extends WebViewClient {
    final OpenIdActivity activity;
    /**
     * Provider name, used only in the error toast text.
     */
    final String val$providerName;

    OpenIdWebViewClient(OpenIdActivity owner, String str) {
        activity = owner;
        val$providerName = str;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.dismissProgress();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        activity.dismissProgress();
        if (!url.startsWith("qualatec")) {
            view.loadUrl(url);
        } else {
            OpenIdActivity.login(activity, OpenIdActivity.parseUser(url), OpenIdActivity.parseOid(url));
        }
        // Returning true means the WebView does not load the URL itself; pages load only through
        // the explicit loadUrl above.
        return true;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        activity.dismissProgress();
        Toast.makeText(activity, "Oops! There was an error contacting " + val$providerName, Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        activity.dismissProgress();
        Toast.makeText(activity, "Oops! There was an error contacting " + val$providerName, Toast.LENGTH_SHORT).show();
        activity.finish();
    }
}
