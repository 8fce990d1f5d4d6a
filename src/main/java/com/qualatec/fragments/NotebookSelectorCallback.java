/*
 * Callbacks from the notebook selector, one for its action button and one for a chosen notebook.
 */
package com.qualatec.fragments;

import com.qualatec.models.block.Block;

public interface NotebookSelectorCallback {
    void onActionClicked();

    void onNotebookSelected(Block notebook);
}
