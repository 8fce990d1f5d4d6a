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
        // Runs when resumed, and also when block is null, so a null copy result still updates the
        // button and opens the selector.
        if ((fragment.isResumed()) || (block == null)) {
            fragment.yoursBlock = block;
            fragment.updateButton(true);
            QualatecActivity springpadactivity = fragment.getQualatecActivity();
            Block block1 = fragment.yoursBlock;
            // After a copy, the user picks a notebook for the copied block from the selector.
            NotebookSelectorFragment f = new NotebookSelectorFragment();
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
