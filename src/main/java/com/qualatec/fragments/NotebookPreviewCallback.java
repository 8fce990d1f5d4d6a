/*
 * Callback that receives a notebook preview model once it is ready.
 */
package com.qualatec.fragments;

import com.qualatec.models.NotebookPreviewModel;

public interface NotebookPreviewCallback {
    void onPreviewReady(NotebookPreviewModel model);
}
