/*
 * Web view client for a dialog that shows the dialog's progress bar while a page loads. It hides
 * the web view until the page is finished. The two callbacks toggle the same pair of views in
 * opposite directions.
 */
package com.qualatec.util;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualatec.R;

final class DialogWebViewClient extends WebViewClient
{
  final Dialog dialog;
  final WebView webView;

  DialogWebViewClient(Dialog paramDialog, WebView paramWebView)
  {
    this.dialog = paramDialog;
    this.webView = paramWebView;
  }

  @Override
  public final void onPageStarted(WebView paramWebView, String paramString, Bitmap paramBitmap)
  {
    // The progress bar is looked up in the dialog on every call, so the dialog's layout must
    // contain webview_progressbar or findViewById returns null here.
    this.dialog.findViewById(R.id.webview_progressbar).setVisibility(View.VISIBLE);
    this.webView.setVisibility(View.GONE);
  }

  @Override
  public final void onPageFinished(WebView paramWebView, String paramString)
  {
    this.dialog.findViewById(R.id.webview_progressbar).setVisibility(View.GONE);
    this.webView.setVisibility(View.VISIBLE);
  }
}
