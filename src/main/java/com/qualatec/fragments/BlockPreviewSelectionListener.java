/*
 * Callback contract for reporting which block preview was picked.
 */
package com.qualatec.fragments;

import com.qualatec.models.BlockPreviewModel;

public interface BlockPreviewSelectionListener {
    void onBlockSelected(BlockPreviewModel model);
}
