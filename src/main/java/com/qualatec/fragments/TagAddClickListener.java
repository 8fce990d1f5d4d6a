/*
 * Adds the typed text as a personal tag to the TagListFragment's list and refreshes the adapter.
 * It then clears the box whether or not the tag was accepted.
 */
package com.qualatec.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.qualatec.adapters.LayoutListAdapter;
import com.qualatec.models.TagModel;
import com.qualatec.models.TagScope;

final class TagAddClickListener implements View.OnClickListener {
    final LayoutListAdapter adapter;
    final TagListFragment fragment;
    final AutoCompleteTextView searchView;

    TagAddClickListener(TagListFragment tagListFragment, AutoCompleteTextView autoCompleteTextView, LayoutListAdapter layoutListAdapter) {
        this.fragment = tagListFragment;
        this.searchView = autoCompleteTextView;
        this.adapter = layoutListAdapter;
    }

    @Override
    public final void onClick(View v) {
        String name = this.searchView.getText().toString();
        // Rejects empty input, whitespace-only input such as "  ", and any name containing "*";
        // duplicates are not checked, so the same name can be added twice.
        if (!(TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim()) || name.contains("*"))) {
            TagModel tagModel = new TagModel(name, TagScope.ME);
            this.fragment.tags.add(tagModel);
            this.adapter.notifyDataSetChanged();
        }
        this.searchView.setText(null);
    }
}
