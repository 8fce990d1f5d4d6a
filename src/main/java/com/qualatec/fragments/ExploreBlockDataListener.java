/*
 * Data-load callback that rebinds the ExploreBlockFragment's block when data arrives. Load
 * failures are ignored, so the current view stays as it is.
 */
package com.qualatec.fragments;

import com.qualatec.daos.ListenerCallback;

final class ExploreBlockDataListener implements ListenerCallback {
    final ExploreBlockFragment fragment;

    ExploreBlockDataListener(ExploreBlockFragment exploreblockfragment) {
        fragment = exploreblockfragment;
    }

    @Override
    public final void onLoadFailed(Object obj){

    }

    @Override
    public final void onLoaded(Object obj) {
        ExploreBlockFragment.bindBlock(fragment);
    }
}
