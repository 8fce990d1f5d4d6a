/*
 * Opens a block chosen on the map by passing it to NotebookBoardFragment.openBlock. The value must
 * be a Block, or the cast throws.
 */
package com.qualatec.fragments;

import com.qualatec.models.block.Block;
import com.qualatec.util.ViewAction;

final class MapItemSelectCallback implements ViewAction {
    final NotebookBoardFragment fragment;

    MapItemSelectCallback(final NotebookBoardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(final Object value) {
        final Block block = (Block)value;
        NotebookBoardFragment.openBlock(fragment, block);
    }
}
