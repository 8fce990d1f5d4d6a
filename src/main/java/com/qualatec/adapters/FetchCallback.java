/*
 * WebView client for feed content. When a page finishes loading, the WebView background is set to
 * transparent. Every URL the page tries to load goes to the system as an ACTION_VIEW intent, and
 * returning true keeps it out of this WebView.
 */
package com.qualatec.adapters;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FetchCallback extends WebViewClient {
   final FeedListAdapter feed;
   final WebView webView;

   FetchCallback(FeedListAdapter feed, WebView webView) {
      this.feed = feed;
      this.webView = webView;
   }

   @Override
   public final void onPageFinished(WebView view, String url) {
      this.webView.setBackgroundColor(0);
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
      FeedListAdapter.getActivity(this.feed).startActivity(intent);
      return true;
   }
}
