/*
 * Block view callbacks for ExploreBlockFragment. Closing notifies the fragment's listener, and
 * sharing opens a ShareDialog for the fragment's notebook and block. A notebook change stores the
 * copied block, updates the button and slides in a notebook selector.
 */
package com.qualatec.fragments;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.activities.dialogs.ShareDialog;
import com.qualatec.models.block.Block;
import com.qualatec.util.NotebookSelectionHandler;
import com.qualatec.util.UiUtils;
import com.qualatec.views.BlockViewCallbacks;

final class ExploreBlockCallbacks extends BlockViewCallbacks {
    final ExploreBlockFragment fragment;

    ExploreBlockCallbacks(ExploreBlockFragment exploreblockfragment) {
        super();
        fragment = exploreblockfragment;
    }

    @Override
    public final void onClose() {
        if (fragment.listener != null)
            fragment.listener.onFinished();
    }

    @Override
    public final void onNotebookChanged(Block block) {
        // Runs only when resumed and the copy result is not null, so the button and the selector
        // reflect an actual copied block.
        if ((fragment.isResumed()) && (block != null)) {
            // Stored before updateButton and the selector so both use the new copy. After this,
            // ExploreBlockFpvClickListener opens the copy instead of springing the block again.
            fragment.yoursBlock = block;
            fragment.updateButton(true);
            QualatecActivity springpadactivity = fragment.getQualatecActivity();
            Block block1 = fragment.yoursBlock;
            NotebookSelectorFragment f = new NotebookSelectorFragment();
            // Picks made in the selector are handled by a NotebookSelectionHandler bound to the
            // copied block.
            f.hideLeftButton();
            f.setListener(new NotebookSelectionHandler(springpadactivity, block1, f));
            UiUtils.addFragmentWithAnimation(springpadactivity, f, 0);
        }
    }

    @Override
    public final void onShare() {
        (new ShareDialog(fragment.getQualatecActivity(), fragment.notebook, fragment.block)).show2();
    }
}
