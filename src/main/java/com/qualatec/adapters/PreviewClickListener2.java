/*
 * Receives the notebook or block preview a user clicked in ExploreListAdapter.
 */
package com.qualatec.adapters;

import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.NotebookPreviewModel;

public interface PreviewClickListener2 {
    void onNotebookClicked(NotebookPreviewModel preview);
    void onBlockClicked(BlockPreviewModel preview);
}
