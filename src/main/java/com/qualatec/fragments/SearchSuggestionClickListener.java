/*
 * Acts on a tapped search suggestion, then clears the search box. A suggestion without a notebook
 * is opened with openByUuid using its title. One with a notebook opens MyStuffActivity filtered to
 * that notebook's type, with the menu turned off.
 */
package com.qualatec.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.qualatec.activities.FPVActivity;
import com.qualatec.activities.MyStuffActivity;
import com.qualatec.adapters.SearchDropdownAdapter;
import com.qualatec.adapters.SearchItem;
import com.qualatec.util.UrlUtils;

final class SearchSuggestionClickListener implements AdapterView.OnItemClickListener {
    final HomeSearchFragment fragment;
    final SearchDropdownAdapter suggestionAdapter;
    final AutoCompleteTextView searchBox;

    SearchSuggestionClickListener(final HomeSearchFragment fragment, 
            final SearchDropdownAdapter suggestionAdapter, 
            final AutoCompleteTextView searchBox) {
        this.fragment = fragment;
        this.suggestionAdapter = suggestionAdapter;
        this.searchBox = searchBox;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view,
            final int position, final long id) {
        final SearchItem item = (SearchItem) suggestionAdapter.getItem(position);
        if (item.notebook == null) {
            // The item's title is the value passed to openByUuid, and null is passed as the third
            // argument.
            FPVActivity.openByUuid(fragment.getQualatecActivity(), item.title, null);
        } else {
            final Intent intent = new Intent(
                    fragment.getQualatecActivity(),
                    MyStuffActivity.class);
            // For example, a notebook whose simpleName is Note gives the allmystuff location with
            // a type query parameter of note.
            intent.putExtra("myStuffLocation",
                    UrlUtils.appendQueryParam("allmystuff",
                            "type", item.notebook.simpleName.toLowerCase()));
            intent.putExtra("myStuffNoMenu", true);
            fragment.startActivity(intent);
        }

        // The box is cleared on both branches.
        searchBox.setText("");
    }
}
