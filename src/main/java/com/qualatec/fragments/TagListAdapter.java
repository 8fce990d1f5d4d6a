/*
 * Binds each row of the remove list layout to the tag at that position in the fragment's list.
 * Tags outside the ME scope get a gray name and a hidden remove button.
 */
package com.qualatec.fragments;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.adapters.LayoutListAdapter;
import com.qualatec.models.TagModel;
import com.qualatec.models.TagScope;

import java.util.List;

final class TagListAdapter extends LayoutListAdapter {
    final TagListFragment fragment;

    TagListAdapter(TagListFragment tagListFragment, Activity activity, List list) {
        super(activity, list, R.layout.remove_list_item);
        this.fragment = tagListFragment;
    }

    @Override
    protected final void bindView(int position, Object item, View view) {
        // The item argument is ignored; the tag comes from the fragment's list by position, so
        // that list must line up with the adapter's rows.
        TagModel tag = (TagModel) this.fragment.tags.get(position);
        TextView nameView = (TextView) view.findViewById(R.id.remove_list_item_tag);
        nameView.setText(tag.name);
        if (!tag.scope.equals(TagScope.ME)) {
            // COLLAB and any other non-ME scope are shown as read-only.
            nameView.setTextColor(this.fragment.getResources().getColor(R.color.gray));
            // Views are recycled, yet this is never reset for ME tags, so color
            // and visibility can carry over.
            view.findViewById(R.id.remove_list_item_button).setVisibility(View.INVISIBLE);
        }
    }
}
