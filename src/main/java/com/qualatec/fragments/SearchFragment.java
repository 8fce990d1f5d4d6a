/*
 * Shows search results for the launch intent's "query" extra in a SpringListView, fed by a loader.
 * onCreateView reads the query, swaps in a fresh MyStuffListViewCursorAdapter with no cursor, and
 * starts loader 4. onCreateLoader asks the hosting QualatecActivity for a loader for that query.
 * onLoadFinished wraps the result in a BlockCursor for the adapter. onLoaderReset empties the
 * adapter, and onDestroy closes it and destroys the loader.
 */
package com.qualatec.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.adapters.MyStuffListViewCursorAdapter;
import com.qualatec.daos.BlockCursor;
import com.qualatec.daos.DataProvider;
import com.qualatec.views.SpringListView;

public class SearchFragment extends QualatecFragment implements LoaderManager.LoaderCallbacks<Object> {

    private SpringListView listView;

    private String query;

    MyStuffListViewCursorAdapter adapter;

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {

        // Set the data
        Cursor cursor = (Cursor) data;
        // With no adapter, the loaded cursor is not used.
        if (adapter != null) {
            cursor = new BlockCursor(DataProvider.getDbHelper(), cursor);
            adapter.changeCursor(cursor);
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.search_fragment, container, false);

        listView = (SpringListView) view.findViewById(R.id.search_list_view);

        query = getLaunchIntent().getStringExtra("query");

        // Each new view gets a new adapter, so the one from the previous view is closed first.
        if (adapter != null)
            adapter.close();

        adapter = new MyStuffListViewCursorAdapter(((QualatecActivity) getActivity()), null);
        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new SearchResultClickListener(this));
        // Loader id 4 must match the id destroyed in onDestroy.
        getLoaderManager().initLoader(4, null, this);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null)
            adapter.close();
        getLoaderManager().destroyLoader(4);
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle bundle) {
        return (Loader) ((QualatecActivity) getActivity()).queryContent(query);
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
        if (adapter != null)
            adapter.changeCursor(null);
    }
}
