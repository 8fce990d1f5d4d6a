/*
 * Applies a theme's background to one preview view, using the adapter's activity.
 * ThemePreviewAdapter posts it with runOnUiThread while binding each cell.
 */
package com.qualatec.fragments;

import android.view.View;

import com.qualatec.util.UiUtils;

final class ThemePreviewImageRunnable implements Runnable {
    final ThemePreviewAdapter adapter;
    final View view;
    final String themeName;

    ThemePreviewImageRunnable(final ThemePreviewAdapter adapter, final View view, final String themeName) {
        this.adapter = adapter;
        this.view = view;
        this.themeName = themeName;
    }

    @Override
    public final void run() {
        UiUtils.applyBackground(this.adapter.activity, this.view, this.themeName);
    }
}
