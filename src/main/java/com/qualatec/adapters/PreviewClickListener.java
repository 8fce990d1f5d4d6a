/*
 * Passes a tapped preview model to the list adapter's selection listener, if one is set, then
 * hides the soft keyboard for the tapped view.
 */
package com.qualatec.adapters;

import android.view.View;

import com.qualatec.models.NotebookPreviewModel;

final class PreviewClickListener
    implements View.OnClickListener
{
    final NotebookSuggestionsListAdapter adapter;

    final NotebookPreviewModel model;

    PreviewClickListener(NotebookSuggestionsListAdapter paramNotebookSuggestionsListAdapter, NotebookPreviewModel paramNotebookPreviewModel)
    {
        this.adapter = paramNotebookSuggestionsListAdapter;
        this.model = paramNotebookPreviewModel;
    }

    @Override
    public final void onClick(View paramView)
    {
        // The listener is read at tap time, so one set after binding still applies.
        if (this.adapter.selectionListener != null)
            this.adapter.selectionListener.onPreviewReady(this.model);
        this.adapter.fragment.getQualatecActivity().hideKeyboard(paramView);
    }
}
