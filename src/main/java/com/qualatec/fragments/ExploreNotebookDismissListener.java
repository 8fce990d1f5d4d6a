/*
 * Click handler that dismisses the ExploreNotebookFragment it was built with.
 */
package com.qualatec.fragments;

import android.view.View;

final class ExploreNotebookDismissListener implements View.OnClickListener {
    final ExploreNotebookFragment fragment;

    ExploreNotebookDismissListener(ExploreNotebookFragment explorenotebookfragment) {
        fragment = explorenotebookfragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.dismiss();
    }
}
