/*
 * Submits the slide-out search box. A non-empty query opens search in the hosting activity and the
 * box is then cleared; an empty box is left untouched.
 */
package com.qualatec.fragments;

import android.text.TextUtils;
import android.widget.AutoCompleteTextView;

import com.qualatec.util.ViewAction;

final class SearchSubmitListener2 implements ViewAction {
    final SlideoutNavFragment fragment;
    final AutoCompleteTextView searchView;

    SearchSubmitListener2(SlideoutNavFragment fragment, AutoCompleteTextView searchView) {
        this.fragment = fragment;
        this.searchView = searchView;
    }

    @Override
    public final void accept(Object t) {
        // The argument is ignored; the text is read from the stored view.
        if (!TextUtils.isEmpty(this.searchView.getText())) {
            this.fragment.getQualatecActivity().openSearch(this.searchView.getText().toString());
            this.searchView.setText("");
        }
    }
}
