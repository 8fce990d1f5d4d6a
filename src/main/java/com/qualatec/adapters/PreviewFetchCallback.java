/*
 * Handles NotebookPreviewDao load results for the suggestions list. A failure clears the adapter's
 * loading flag; a success appends a placeholder and refreshes the list.
 */
package com.qualatec.adapters;

import android.util.Log;

import com.qualatec.daos.ListenerCallback;
import com.qualatec.daos.NotebookPreviewDao;

final class PreviewFetchCallback
    implements ListenerCallback
{
    final NotebookSuggestionsListAdapter adapter;

    PreviewFetchCallback(NotebookSuggestionsListAdapter paramNotebookSuggestionsListAdapter)
    {
        this.adapter = paramNotebookSuggestionsListAdapter;
    }

    @Override
    public final void onLoadFailed(Object paramObject)
    {
        Log.d("NotebookSuggestionsListAdapter", "Failed to fetch previews");
        this.adapter.loading = false;
    }

    @Override
    public final void onLoaded(Object paramObject)
    {
        Log.d("NotebookSuggestionsListAdapter", "Fetched " + ((NotebookPreviewDao)paramObject).getPreviewCount() + " previews");
        // Each successful load adds one null placeholder, and only if the DAO already holds
        // previews; the refresh then redraws with it.
        this.adapter.addPlaceholders(1);
        this.adapter.notifyDataSetChanged();
    }
}
