/*
 * Saves the edited tag list to the block and flushes the changes in one transaction. Only ME-scope
 * tags count: each of their names missing from the block's "tags" property is added, and each
 * existing tag not among them is removed. Afterwards a dialog is dismissed and its callback run;
 * otherwise the activity result is set to 100 and the fragment closes.
 */
package com.qualatec.fragments;

import android.view.View;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.Transaction;
import com.qualatec.models.TagModel;
import com.qualatec.models.TagScope;
import com.qualatec.models.block.Block;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

final class TagListSaveClickListener implements View.OnClickListener {
    final TagListFragment fragment;

    TagListSaveClickListener(TagListFragment tagListFragment) {
        this.fragment = tagListFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.getQualatecActivity();
        Block block = this.fragment.block;
        List list = this.fragment.tags;
        Transaction transaction = QualatecActivity.getDataAccess();
        TagScope scope = TagScope.ME;
        // Collects only ME-scope tags; other scopes never reach the set of names written below.
        List ownTags = new ArrayList(list.size());
        if (!(list == null || scope == null)) {
            for (TagModel tag : (List<TagModel>) list) {
                if (tag.scope.equals(scope)) {
                    ownTags.add(tag);
                }
            }
        }
        Collection names = TagModel.getNames(ownTags);
        // Example: block tags [a, b] and own tags [b, c] lead to c being added, a being removed,
        // and b left untouched.
        Collection currentTags = (Collection) block.getProperty("tags");
        for (String name : (Collection<String>) names) {
            if (currentTags == null || !currentTags.contains(name)) {
                transaction.addProperty(block, "tags", name);
            }
        }
        if (currentTags != null) {
            // Iterates over a copy, because removeProperty on the same property could otherwise
            // alter the collection while it is being walked.
            for (String str : new LinkedList<String>(currentTags)) {
                if (names == null || !names.contains(str)) {
                    transaction.removeProperty(block, "tags", str);
                }
            }
        }
        transaction.flushChanges();
        if (this.fragment.isDialog()) {
            this.fragment.dismiss();
            // The callback runs after dismiss, so the caller updates once the dialog is closing.
            this.fragment.callback.onDone();
            return;
        }
        this.fragment.getActivity().setResult(100);
        this.fragment.closeFragment();
    }
}
