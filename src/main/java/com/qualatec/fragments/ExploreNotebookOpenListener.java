/*
 * Click handler that opens a ShareDialog for the fragment's notebook, with a null block argument.
 */
package com.qualatec.fragments;

import android.view.View;

import com.qualatec.activities.dialogs.ShareDialog;

final class ExploreNotebookOpenListener implements View.OnClickListener {
    final ExploreNotebookFragment fragment;

    ExploreNotebookOpenListener(ExploreNotebookFragment explorenotebookfragment) {
        fragment = explorenotebookfragment;
    }

    @Override
    public final void onClick(View view) {
        (new ShareDialog(fragment.getQualatecActivity(), fragment.notebook, null)).show2();
    }
}
