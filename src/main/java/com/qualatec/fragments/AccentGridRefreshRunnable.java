/*
 * Repaints the accent grid after a tap. It moves the grid's selection to the tapped position,
 * rebinds every cell so the check mark follows the new accent, and paints the background view with
 * the theme accent color for the fragment's current accent key.
 */
package com.qualatec.fragments;

import com.qualatec.util.UiUtils;

final class AccentGridRefreshRunnable implements Runnable {
    final AccentGridItemClickListener parent;
    final int position;

    AccentGridRefreshRunnable(final AccentGridItemClickListener parent, final int position) {
        this.parent = parent;
        this.position = position;
    }

    @Override
    public final void run() {
        this.parent.grid.setSelection(this.position);
        this.parent.adapter.notifyDataSetChanged();
        this.parent.grid.invalidate();
        this.parent.backgroundView.setBackgroundColor(UiUtils.getThemeAccentColor(this.parent.fragment.accentColor));
    }
}
