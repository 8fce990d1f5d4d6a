/*
 * Callback that receives the Block that was selected.
 */
package com.qualatec.fragments;

import com.qualatec.models.block.Block;

public interface ItemSelectListener {
    void onItemSelected(Block item);
}
