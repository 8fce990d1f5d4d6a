/*
 * Handles a tap on a search dropdown suggestion. Items without a notebook open in FPVActivity by
 * uuid, using the item's title. Notebook items open MyStuffActivity filtered to that notebook's
 * type, with the "myStuffNoMenu" extra set to true. Either way the search box is then cleared.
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

final class SuggestionClickListener implements AdapterView.OnItemClickListener {
    final SlideoutNavFragment fragment;
    final SearchDropdownAdapter adapter;
    final AutoCompleteTextView searchView;

    SuggestionClickListener(SlideoutNavFragment fragment, SearchDropdownAdapter adapter, AutoCompleteTextView searchView) {
        this.fragment = fragment;
        this.adapter = adapter;
        this.searchView = searchView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes the adapter, so it must match the adapter's item order.
        SearchItem item = (SearchItem) this.adapter.getItem(position);
        if (item.notebook == null) {
            // For these items the title is what gets passed as the uuid argument of openByUuid.
            FPVActivity.openByUuid(this.fragment.getQualatecActivity(), item.title, null);
        } else {
            Intent intent = new Intent(this.fragment.getQualatecActivity(), MyStuffActivity.class);
            // The notebook type's simple name, in lower case, is added to "allmystuff" as the
            // "type" query parameter.
            intent.putExtra("myStuffLocation", UrlUtils.appendQueryParam("allmystuff", "type", item.notebook.simpleName.toLowerCase()));
            intent.putExtra("myStuffNoMenu", true);
            this.fragment.startActivity(intent);
        }
        // Runs after either branch, so the chosen suggestion never stays in the box.
        this.searchView.setText("");
    }
}
