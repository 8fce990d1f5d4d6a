/*
 * When a notebook preview is ready, writes its name into the title field, then passes the same
 * preview to the fragment's nextListener. The field is therefore filled before the next listener
 * runs.
 */
package com.qualatec.fragments;

import android.widget.EditText;

import com.qualatec.models.NotebookPreviewModel;

final class TitlePreviewCallback implements NotebookPreviewCallback {
    final NotebookCreatorTitleFragment fragment;
    final EditText editText;

    TitlePreviewCallback(final NotebookCreatorTitleFragment fragment, final EditText text) {
        this.fragment = fragment;
        this.editText = text;
    }

    @Override
    public final void onPreviewReady(final NotebookPreviewModel notebook) {
        editText.setText(notebook.getName());
        fragment.nextListener.onPreviewReady(notebook);
    }
}
