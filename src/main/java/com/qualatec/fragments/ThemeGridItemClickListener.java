/*
 * Handles a tap on a theme preview. The theme key at that position is stored on the fragment and
 * reported to its listener with proceed false. A ThemeGridRefreshRunnable is then posted through
 * runOnUi to mark the selection and repaint. Unlike the accent grid, the adapter's selection is
 * set inside that runnable rather than here.
 */
package com.qualatec.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.List;

final class ThemeGridItemClickListener implements GridView.OnItemClickListener {
    final NotebookCreatorThemeFragment fragment;
    final ThemePreviewAdapter adapter;
    final List items;
    final GridView grid;
    final View backgroundView;

    ThemeGridItemClickListener(final NotebookCreatorThemeFragment fragment, final List items, final ThemePreviewAdapter adapter, final GridView grid, final View backgroundView) {
        this.fragment = fragment;
        this.items = items;
        this.adapter = adapter;
        this.grid = grid;
        this.backgroundView = backgroundView;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final String theme = (String)this.items.get(position);
        // A null entry is skipped, leaving the current theme unchanged.
        if (theme != null) {
            fragment.themeKey = theme;
            fragment.themeListener.onThemeSelected(fragment.themeKey, false);
            fragment.runOnUi(new ThemeGridRefreshRunnable(this));
        }
    }
}
