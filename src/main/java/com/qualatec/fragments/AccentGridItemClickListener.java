/*
 * Handles a tap on an accent swatch in the grid. It reads the accent key at the tapped position
 * and stores it on the fragment. It reports the key to the fragment's theme listener as a preview
 * (proceed false), marks it selected in the adapter, and hands the repaint to an
 * AccentGridRefreshRunnable through the fragment's runOnUi.
 */
package com.qualatec.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.List;

final class AccentGridItemClickListener implements GridView.OnItemClickListener {
    final NotebookCreatorAccentFragment fragment;
    final AccentPreviewAdapter adapter;
    final List list;
    final GridView grid;
    final View backgroundView;

    AccentGridItemClickListener(final NotebookCreatorAccentFragment fragment, final List list, final AccentPreviewAdapter adapter, final GridView grid, final View backgroundView) {
        this.fragment = fragment;
        this.list = list;
        this.adapter = adapter;
        this.grid = grid;
        this.backgroundView = backgroundView;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final String accent = (String)this.list.get(position);
        // A null entry is skipped, so the fragment's accent and the adapter selection stay as they
        // were.
        if (accent != null) {
            fragment.accentColor = accent;
            fragment.themeListener.onAccentSelected(fragment.accentColor, false);
            this.adapter.setSelectedAccent(fragment.accentColor);
            fragment.runOnUi(new AccentGridRefreshRunnable(this, position));
        }
    }
}
