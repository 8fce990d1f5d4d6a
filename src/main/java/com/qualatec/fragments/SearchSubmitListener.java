/*
 * On submit, opens a search for the search box text through the hosting activity, then clears the
 * box. Empty text does nothing, so a second submit after clearing opens no extra search.
 */
package com.qualatec.fragments;

import android.text.TextUtils;
import android.widget.AutoCompleteTextView;

import com.qualatec.util.ViewAction;

final class SearchSubmitListener implements ViewAction {
    final HomeSearchFragment fragment;
    final AutoCompleteTextView searchBox;

    SearchSubmitListener(final HomeSearchFragment fragment,
            final AutoCompleteTextView searchBox) {
        this.fragment = fragment;
        this.searchBox = searchBox;
    }

    @Override
    public final void accept(final Object value) {
        if (!TextUtils.isEmpty(searchBox.getText())) {
            fragment.getQualatecActivity()
                    .openSearch(searchBox.getText().toString());
            searchBox.setText("");
        }
    }
}
