/*
 * Callback for the notebook preview fetch that fills a horizontal list. A failure is logged and
 * hides the loading bar. A result with previews gets an adapter and a click listener built on the
 * same list. A null or empty result shows the following-empty view instead.
 */
package com.qualatec.fragments;

import android.util.Log;
import android.view.View;

import com.qualatec.daos.ListenerCallback;
import com.qualatec.daos.NotebookPreviewDao;
import com.qualatec.util.ViewType;
import com.qualatec.util.widgets.HorizontalListView;

import java.util.List;

/**
 * Fills the horizontal list with notebook previews; onLoadFailed signals a failed fetch and onLoaded
 * delivers the result.
 */
final class ExploreHomePreviewsLoader implements ListenerCallback {
    final ExploreHomeFragment fragment;
    final View loadingView;
    final HorizontalListView previewList;
    /**
     * Style handed to every preview bind by ExploreHomePreviewAdapter.
     */
    final ViewType previewStyle;

    ExploreHomePreviewsLoader(ExploreHomeFragment explorehomefragment, View view, HorizontalListView horizontallistview, ViewType viewtype) {
        fragment = explorehomefragment;
        loadingView = view;
        previewList = horizontallistview;
        previewStyle = viewtype;
    }

    @Override
    public final void onLoadFailed(Object obj) {
        Log.e("ExploreHomeFragment", "Failed to fetch notebook previews");
        ExploreHomeFragment explorehomefragment = fragment;
        View view = loadingView;
        ExploreHomeFragment.hideLoadingBar(view);
    }

    @Override
    public final void onLoaded(Object obj) {
        // The result object must be a NotebookPreviewDao; its previews list may be null.
        List list = ((NotebookPreviewDao) obj).previews;
        if (list == null || list.isEmpty()) {
            ExploreHomeFragment.showFollowingEmptyView(fragment, loadingView);
        } else {
            previewList.setAdapter(new ExploreHomePreviewAdapter(this, fragment.getActivity(), list));
            previewList.setOnItemClickListener(new ExploreHomePreviewClickListener(this, list));
        }
    }
}
