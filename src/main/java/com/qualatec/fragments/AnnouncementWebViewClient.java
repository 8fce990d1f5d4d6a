/*
 * WebView client for the announcement fragment. URLs with the app's custom scheme prefix are
 * parsed and handed to the fragment instead of being loaded. When a page finishes loading, the
 * fragment's web view is shown and HideViewRunnable is posted to the UI thread.
 */
package com.qualatec.fragments;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AnnouncementWebViewClient extends WebViewClient {
    final AnnouncementFragment fragment;

    AnnouncementWebViewClient(AnnouncementFragment fragment1) {
        fragment = fragment1;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
        boolean flag = false;
        if (s.startsWith("qualatec://")) {
            android.net.Uri uri = Uri.parse(s);
            AnnouncementFragment.notifyUri(fragment, uri);
            flag = true;
        }
        return flag;
    }

    @Override
    public final void onPageFinished(WebView webview, String s) {
        super.onPageFinished(webview, s);
        AnnouncementFragment.showWebView(fragment);
        // getActivity() returns null once the fragment is detached, so the runnable is posted only
        // while it is attached.
        if(fragment.getActivity() != null)
            fragment.getActivity().runOnUiThread(new HideViewRunnable(this));
    }
}
