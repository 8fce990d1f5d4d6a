/*
 * Clickable text span that opens ExploreHomeActivity for one category, passing the key from the
 * category JSON under intent.category.
 */
package com.qualatec.fragments;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.qualatec.activities.ExploreHomeActivity;

import org.json.JSONObject;

final class ExploreNotebookCategorySpan extends ClickableSpan {
    final ExploreNotebookFragment fragment;
    final JSONObject category;

    ExploreNotebookCategorySpan(ExploreNotebookFragment explorenotebookfragment, JSONObject jsonobject) {
        super();
        fragment = explorenotebookfragment;
        category = jsonobject;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), ExploreHomeActivity.class);
        // optString returns an empty string when the key is absent, so a category without a key
        // still starts the activity.
        intent.putExtra("intent.category", category.optString("key"));
        fragment.startActivity(intent);
    }
}
