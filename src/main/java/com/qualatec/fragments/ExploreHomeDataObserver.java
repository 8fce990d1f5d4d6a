/*
 * Data set observer that hides the list's progress indicator both when the observed data changes
 * and when it is invalidated, so loading ends visually in either case.
 */
package com.qualatec.fragments;

import android.database.DataSetObserver;

final class ExploreHomeDataObserver extends DataSetObserver {
    final ExploreHomeFragment fragment;

    ExploreHomeDataObserver(ExploreHomeFragment explorehomefragment) {
        super();
        fragment = explorehomefragment;
    }

    @Override
    public final void onChanged() {
        fragment.listView.hideProgress();
    }

    @Override
    public final void onInvalidated() {
        fragment.listView.hideProgress();
    }
}
