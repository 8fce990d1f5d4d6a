/*
 * Records current input, then shows a TagListFragment in dialog mode for the SpringItFragment's
 * block. Its callback refreshes the tags button when done.
 */
package com.qualatec.fragments;

import android.view.View;

final class TagEditClickListener implements View.OnClickListener {
    final SpringItFragment fragment;

    TagEditClickListener(SpringItFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SpringItFragment.onInputChanged(this.fragment);
        TagListFragment tagFrag = TagListFragment.newInstance(this.fragment.block, new TagEditCallback(this));
        // Set before show because the save and cancel handlers branch on isDialog.
        tagFrag.setDialogMode(true);
        tagFrag.show(this.fragment.getFragmentManager(), "dialog");
    }
}
