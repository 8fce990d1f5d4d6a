/*
 * Hides the announcement fragment's progress bar, reaching it through the web view client that
 * holds the fragment. GONE also removes the bar from layout.
 */
package com.qualatec.fragments;

import android.view.View;

final class HideViewRunnable implements Runnable {
    final AnnouncementWebViewClient task;

    HideViewRunnable(AnnouncementWebViewClient announcementWebViewClient) {
        this.task = announcementWebViewClient;
    }

    @Override
    public final void run() {
        this.task.fragment.progressBar.setVisibility(View.GONE);
    }
}
