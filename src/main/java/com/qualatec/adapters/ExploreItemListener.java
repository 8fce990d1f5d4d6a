/*
 * Receives taps on explore previews: one method for block previews, one for notebook previews.
 */
package com.qualatec.adapters;

import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.NotebookPreviewModel;

public interface ExploreItemListener {
   void onBlockPreviewClicked(BlockPreviewModel model);

   void onNotebookPreviewClicked(NotebookPreviewModel model);
}
