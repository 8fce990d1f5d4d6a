/*
 * Applies the fragment's current theme key. It marks the key selected in the adapter and rebinds
 * the grid so the matching cell switches layout. It then applies that theme's background to the
 * background view. The selection must be set before notifyDataSetChanged, because getView reads it
 * while the cells are rebuilt.
 */
package com.qualatec.fragments;

import com.qualatec.util.UiUtils;

final class ThemeGridRefreshRunnable implements Runnable {
    final ThemeGridItemClickListener parent;

    ThemeGridRefreshRunnable(final ThemeGridItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        this.parent.adapter.setSelectedTheme(this.parent.fragment.themeKey);
        this.parent.adapter.notifyDataSetChanged();
        this.parent.grid.invalidate();
        UiUtils.applyBackground(this.parent.fragment.getQualatecActivity(), this.parent.backgroundView, this.parent.fragment.themeKey);
    }
}
