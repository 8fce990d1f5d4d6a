/*
 * Sends the fragment's current theme key to its theme listener with proceed true; a grid tap makes
 * the same call with false.
 */
package com.qualatec.fragments;

import android.view.View;

/**
 * Confirms the chosen theme and proceeds.
 */
final class ThemeSaveClickListener implements View.OnClickListener {
    final NotebookCreatorThemeFragment fragment;

    ThemeSaveClickListener(final NotebookCreatorThemeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        fragment.themeListener.onThemeSelected(fragment.themeKey, true);
    }
}
