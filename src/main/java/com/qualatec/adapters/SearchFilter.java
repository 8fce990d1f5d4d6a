/*
 * Filters the search dropdown: for non-empty input it gathers up to 15 full-text suggestions from
 * the database, puts matching content types ahead of them, and on publish replaces the adapter's
 * items and refreshes it.
 */
package com.qualatec.adapters;

import android.database.Cursor;
import android.text.TextUtils;
import android.widget.Filter;

import com.qualatec.daos.DataProvider;
import com.qualatec.models.block.ContentType;

import java.util.ArrayList;
import java.util.List;

final class SearchFilter extends Filter {
    final SearchDropdownAdapter owner;

    SearchFilter(SearchDropdownAdapter owner2) {
        super();
        this.owner = owner2;
    }

    @Override
    protected final FilterResults performFiltering(CharSequence search) {
        final FilterResults result = new FilterResults();

        if (!TextUtils.isEmpty(search)) {
            List items = new ArrayList();

            Cursor cursor = DataProvider.getDbHelper().queryFullTextLimit(DataProvider.searchSuggestProjection, search.toString(), Integer.valueOf(15));
            try {
                while (cursor.moveToNext()) {
                    // Column 1 of each row becomes the item's title and column 2 its label.
                    items.add(new SearchItem(cursor.getString(1), cursor.getString(2)));
                }
            } finally {
                cursor.close();
            }

            for (ContentType notebooks: SearchDropdownAdapter.findNotebooksByName(search.toString())) {
                // Each insert goes to index 0, so the content types end up in reverse match order
                // ahead of the suggestions.
                items.add(0, new SearchItem(notebooks));
            }

            result.values = items;
            result.count = items.size();
        }

        return result;
    }

    @Override
    protected final void publishResults(CharSequence search, FilterResults result) {
        // Empty input or no matches invalidates the list and leaves its items as they were.
        if (result == null || result.count <= 0) {
            owner.notifyDataSetInvalidated();
        } else {
            owner.items.clear();
            owner.items.addAll((List)result.values);
            owner.notifyDataSetChanged();
        }
    }
}
