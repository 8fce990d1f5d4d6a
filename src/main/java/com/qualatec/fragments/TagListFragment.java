/*
 * The block comes either from newInstance or, in onCreate, from the uuid in the launch intent's
 * data, and its tags are then read with TagModel.getTags. With no block the fragment closes before
 * any view is built. onCreateView fills the list with those tags and an auto-complete box with
 * every stored tag value. The add, done and revert buttons get listener objects that work on this
 * fragment, its input and its adapter. callback is the TagDoneListener given by the caller of
 * newInstance.
 */
package com.qualatec.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.qualatec.R;
import com.qualatec.daos.DataProvider;
import com.qualatec.models.TagModel;
import com.qualatec.models.block.Block;

import java.util.List;

/**
 * Edits the tags of one block: a dialog over the full view (newInstance), or the content of
 * TagListActivity, which names the block by the last segment of its intent data.
 */
public class TagListFragment extends QualatecFragment {

    Block block;
    List tags;
    TagDoneListener callback;

    public static TagListFragment newInstance(Block block, TagDoneListener callback) {
        TagListFragment fragment = new TagListFragment();
        fragment.block = block;
        fragment.callback = callback;
        return fragment;
    }

    final TagListFragment asFragment() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declared in TagListActivity's layout it is the screen itself, not a dialog.
        setShowsDialog(dialogMode);
        if (block == null) {
            // Reached only when newInstance did not supply a block.
            Uri data = getLaunchIntent().getData();
            if (data != null) {
                // An unknown uuid leaves block null, so the fragment closes below.
                block = DataProvider.getDbHelper().findByUuid(data.getLastPathSegment());
            }
        }
        if (block == null) {
            // Depending on its mode, the fragment dismisses, pops the back stack or finishes the
            // activity; tags stays null, which onCreateView checks.
            closeFragment();
            return;
        }
        tags = TagModel.getTags(block);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.tag_list_fragment, container, false);
        // A closed fragment still needs a view, so the bare layout is returned unwired.
        if (tags == null) {
            return root;
        }
        setupDialog(root);

        TagListAdapter adapter = new TagListAdapter(this, getActivity(), tags);
        ListView list = (ListView) root.findViewById(R.id.tag_list_fragment_mine);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new TagItemClickListener(this, adapter));

        AutoCompleteTextView input = (AutoCompleteTextView) root.findViewById(R.id.search_edittext);
        input.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line,
                DataProvider.getDbHelper().listTagValues()));
        root.findViewById(R.id.add_button).setOnClickListener(new TagAddClickListener(this, input, adapter));
        root.findViewById(R.id.done_button).setOnClickListener(new TagListSaveClickListener(this));
        root.findViewById(R.id.revert_button).setOnClickListener(new TagListCancelClickListener(this));
        return root;
    }
}
