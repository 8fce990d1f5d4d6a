/*
 * Handles taps on the tag list. Personal (ME) tags are removed from the list at once. Collaborator
 * (COLLAB) tags stay, with a toast saying they can't be removed. Any other scope is ignored.
 */
package com.qualatec.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.qualatec.R;
import com.qualatec.adapters.LayoutListAdapter;
import com.qualatec.models.TagModel;
import com.qualatec.models.TagScope;

final class TagItemClickListener implements AdapterView.OnItemClickListener {
    final LayoutListAdapter adapter;
    final TagListFragment fragment;

    TagItemClickListener(TagListFragment tagListFragment, LayoutListAdapter layoutListAdapter) {
        this.fragment = tagListFragment;
        this.adapter = layoutListAdapter;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the fragment's tags list directly, just as TagListAdapter.bindView
        // does.
        TagModel tag = (TagModel) this.fragment.tags.get(position);
        if (tag.scope.equals(TagScope.ME)) {
            // Only the in-memory list changes; the block is updated when the save handler runs.
            this.fragment.tags.remove(position);
            this.adapter.notifyDataSetChanged();
        } else if (tag.scope.equals(TagScope.COLLAB)) {
            Toast.makeText(this.fragment.asFragment().getQualatecActivity(), this.fragment.getString(R.string.error_cant_remove_collab_tags), Toast.LENGTH_LONG).show();
        }
    }
}
