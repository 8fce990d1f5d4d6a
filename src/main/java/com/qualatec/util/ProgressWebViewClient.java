/*
 * Web view client that shows a progress bar inside a root view while a page loads. It takes over
 * every link the user follows. Web links open in a separate web view dialog, and app links are
 * passed to QualatecNavigator.
 */
package com.qualatec.util;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;

public final class ProgressWebViewClient extends WebViewClient
{
  final View rootView;
  final WebView webView;
  final QualatecActivity activity;

  public ProgressWebViewClient(View paramView, WebView paramWebView, QualatecActivity paramQualatecActivity)
  {
    this.rootView = paramView;
    this.webView = paramWebView;
    this.activity = paramQualatecActivity;
  }

  @Override
  public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    // The progress bar is found under rootView on each call, so that view must contain
    // webview_progressbar.
    this.rootView.findViewById(R.id.webview_progressbar).setVisibility(View.VISIBLE);
    this.webView.setVisibility(View.GONE);
  }

  @Override
  public final void onPageFinished(WebView paramWebView, String paramString)
  {
    this.rootView.findViewById(R.id.webview_progressbar).setVisibility(View.GONE);
    this.webView.setVisibility(View.VISIBLE);
  }

  @Override
  public final boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    // The "http" prefix also matches https; a url with any other scheme is dropped.
    if (paramString.startsWith("http"))
      NotebookWidgetUtil.createWebViewDialog(this.activity, paramString).show();
    else if (paramString.startsWith("qualatec://"))
      QualatecNavigator.handleUri(this.activity, Uri.parse(paramString.replaceFirst("qualatec://", "")));
    // Returning true stops the web view from loading the url itself, so this view never leaves its
    // current page.
    return true;
  }
}
