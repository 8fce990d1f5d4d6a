/*
 * Item click handler for the horizontal preview list. It looks up the clicked position in the same
 * preview list the adapter shows and reports that preview to the fragment's notebook listener, if
 * one is set.
 */
package com.qualatec.fragments;

import android.view.View;
import android.widget.AdapterView;

import com.qualatec.models.NotebookPreviewModel;

import java.util.List;

final class ExploreHomePreviewClickListener implements android.widget.AdapterView.OnItemClickListener {
    final ExploreHomePreviewsLoader loader;
    final List previews;

    ExploreHomePreviewClickListener(ExploreHomePreviewsLoader explorehomepreviewsloader, List list) {
        loader = explorehomepreviewsloader;
        previews = list;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // The position indexes previews directly, so this list must be the one the adapter was
        // built with.
        if (loader.fragment.notebookClickListener != null)
            loader.fragment.notebookClickListener.onNotebookSelected((NotebookPreviewModel)previews.get(i));
    }
}
