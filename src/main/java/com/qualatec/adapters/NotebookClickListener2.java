/*
 * Passes the notebook preview it was built with to the adapter's PreviewClickListener2 when its
 * card is clicked; that listener must already be set.
 */
package com.qualatec.adapters;

import android.view.View;

import com.qualatec.models.NotebookPreviewModel;

final class NotebookClickListener2 implements View.OnClickListener {
    final NotebookPreviewModel model;
    final ExploreListAdapter adapter;

    NotebookClickListener2(ExploreListAdapter adapter2, NotebookPreviewModel model) {
        this.adapter = adapter2;
        this.model = model;
    }

    @Override
    public final void onClick(View v) {
        adapter.listener.onNotebookClicked(this.model);
    }
}
