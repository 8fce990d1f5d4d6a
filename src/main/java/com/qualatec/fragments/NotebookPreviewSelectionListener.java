/*
 * Receives the notebook preview that was tapped in an explore list.
 */
package com.qualatec.fragments;

import com.qualatec.models.NotebookPreviewModel;

public interface NotebookPreviewSelectionListener {

    void onNotebookSelected(NotebookPreviewModel notebookpreviewmodel);
}
