/*
 * Explore action for a block opened from a notebook preview. When the action finishes, it
 * dismisses the block fragment it was created with.
 */
package com.qualatec.fragments;

final class NotebookDismissCallback extends ExploreAction {
    final ExploreNotebookFragment notebookFragment;
    final ExploreBlockFragment blockFragment;

    NotebookDismissCallback(ExploreNotebookFragment notebookFragment, ExploreBlockFragment blockFragment) {
        this.notebookFragment = notebookFragment;
        this.blockFragment = blockFragment;
    }

    @Override
    public final void onFinished() {
        this.blockFragment.dismiss();
    }
}
