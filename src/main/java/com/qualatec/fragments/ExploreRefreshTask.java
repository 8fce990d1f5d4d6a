/*
 * Reloads the application caches on a background thread. Then, on the UI thread, it rebuilds the
 * grid adapter's items from the refreshed cache, redraws the grid and reports the new list to the
 * adapter's listener with endReached true.
 */
package com.qualatec.fragments;

import android.os.AsyncTask;

import com.qualatec.QualatecApplication;

final class ExploreRefreshTask extends AsyncTask {
    final IntentSearchGridAdapter owner;

    public ExploreRefreshTask(final IntentSearchGridAdapter owner) {
        this.owner = owner;
    }
    
    @Override
    protected final Object doInBackground(final Object... params) {
        QualatecApplication.getInstance().reloadCaches(true);
        return null;
    }
    
    @Override
    protected final void onPostExecute(final Object result) {
        // The items are cleared first because loadItems only appends; otherwise every cached
        // layout and the Explore tile would appear twice.
        owner.items.clear();
        owner.loadItems();
        owner.notifyDataSetChanged();
        owner.listener.onResult(owner.items, true);
    }
}
