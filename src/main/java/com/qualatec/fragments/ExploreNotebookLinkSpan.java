/*
 * Clickable span that, when tapped, passes its stored url string to QualatecNavigator.showUser2
 * with the fragment's activity.
 */
package com.qualatec.fragments;

import android.text.style.ClickableSpan;
import android.view.View;

import com.qualatec.util.QualatecNavigator;

final class ExploreNotebookLinkSpan extends ClickableSpan {
    final ExploreNotebookFragment fragment;
    final String url;

    ExploreNotebookLinkSpan(ExploreNotebookFragment explorenotebookfragment, String s) {
        super();
        fragment = explorenotebookfragment;
        url = s;
    }

    @Override
    public final void onClick(View view) {
        QualatecNavigator.showUser2(fragment.getQualatecActivity(), url);
    }
}
