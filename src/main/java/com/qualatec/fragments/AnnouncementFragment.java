/*
 * Shows an announcement as a toolbar titled with its title, over a JavaScript-enabled web view of
 * its URL. After recreation the model is restored from saved state. Each resume reloads the page
 * and restarts a repeating timer task, and onDestroy stops it. The static helpers notify the
 * optional close and URI listeners and reveal the web view, each doing nothing when its target is
 * missing.
 */
package com.qualatec.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.models.AnnouncementModel;

import java.util.Timer;

public class AnnouncementFragment extends QualatecFragment {
    private Timer timer;
    WebView webView;
    ProgressBar progressBar;

    AnnouncementModel announcement;
    UriListener uriListener;
    Refreshable closeListener;

    static void notifyClose(AnnouncementFragment fragment) {
        if (fragment.closeListener != null) {
            fragment.closeListener.refresh();
        }
    }

    static void notifyUri(AnnouncementFragment fragment, Uri uri) {
        if (fragment.uriListener != null) {
            fragment.uriListener.onPicked(uri);
        }
    }

    /**
     * Skipped once the fragment is detached; invalidate and requestLayout make the newly visible
     * view redraw and size itself.
     */
    static void showWebView(AnnouncementFragment fragment) {
        if (fragment.getActivity() != null) {
            fragment.webView.setVisibility(View.VISIBLE);
            fragment.webView.invalidate();
            fragment.webView.requestLayout();
        }
    }

    /**
     * Used by the system on recreation; the announcement then comes from the saved state.
     */
    public AnnouncementFragment() { }

    public AnnouncementFragment(AnnouncementModel announcement) {
        this.announcement = announcement;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        // Restores the model under the key written by onSaveInstanceState, replacing any model
        // passed to the constructor.
        if (savedInstanceState != null) {
            announcement = savedInstanceState.getParcelable("announcementModel");
        }
        View v = inflater.inflate(R.layout.announcements_fragment, container, false);
        setupDialog(v);
        return v;
    }

    @Override protected final void setupDialog(View v) {
        super.setupDialog(v);
        webView = (WebView) v.findViewById(R.id.announcements_webview);
        progressBar = (ProgressBar) v.findViewById(R.id.announcements_progress_bar);
        TextView title = (TextView) v.findViewById(R.id.navigation_toolbar_title);
        // Requires a non-null announcement, from the constructor or from saved state.
        title.setText(announcement.getTitle());
        // INVISIBLE rather than GONE keeps the toolbar layout unchanged.
        v.findViewById(R.id.navigation_toolbar_left_button).setVisibility(View.INVISIBLE);
        v.findViewById(R.id.navigation_toolbar_right_button)
                .setOnClickListener(new AnnouncementClickListener(this));
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("announcementModel", announcement);
    }

    @Override public void onResume() {
        super.onResume();
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new AnnouncementWebViewClient(this));
        webView.loadUrl(announcement.getUrl());

        // Cancelling the previous timer first keeps only one repeating task alive across resumes.
        if (timer != null) timer.cancel();
        timer = new Timer();
        // The task starts after 500 ms and repeats every 1.5 s until the next resume or onDestroy cancels the timer.
        timer.schedule(new AnnouncementTask(this), 500, 1500);
    }

    @Override public void onDestroy() {
      // Stops the repeating task so it does not keep running after the fragment is destroyed.
      if (timer != null) timer.cancel();
      super.onDestroy();
    }

    public final void setUriListener(UriListener listener) {
        uriListener = listener;
    }

    public final void setCloseListener(Refreshable closeListener) {
        this.closeListener = closeListener;
    }
}
