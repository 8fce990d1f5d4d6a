/*
 * Clickable span that opens ExploreTagsHomeActivity for one tag, passing the tag text as the
 * intent.tag.title extra.
 */
package com.qualatec.fragments;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.qualatec.activities.ExploreTagsHomeActivity;

final class ExploreNotebookTagSpan extends ClickableSpan {
    final ExploreNotebookFragment fragment;
    final String tag;

    ExploreNotebookTagSpan(ExploreNotebookFragment explorenotebookfragment, String s) {
        super();
        fragment = explorenotebookfragment;
        tag = s;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), ExploreTagsHomeActivity.class);
        intent.putExtra("intent.tag.title", tag);
        fragment.startActivity(intent);
    }
}
