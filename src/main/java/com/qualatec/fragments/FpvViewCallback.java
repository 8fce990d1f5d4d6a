/*
 * Tag completion listener that redraws the tags section of the full preview view.
 */
package com.qualatec.fragments;

final class FpvViewCallback implements TagDoneListener {
    final FPVFragment fragment;

    FpvViewCallback(FPVFragment fPVFragment) {
        this.fragment = fPVFragment;
    }

    @Override
    public final void onDone() {
        this.fragment.fpvView.updateTags();
    }
}
