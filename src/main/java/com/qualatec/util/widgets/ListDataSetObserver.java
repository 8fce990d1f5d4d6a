/*
 * Passes adapter data events to a HorizontalListView: a change marks its data changed and an
 * invalidation resets it, and both then redraw and re-layout the view.
 */
package com.qualatec.util.widgets;

import android.database.DataSetObserver;

final class ListDataSetObserver extends DataSetObserver {

    final HorizontalListView listView;

    ListDataSetObserver(final HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onChanged() {
        // Locks on the list view, the same monitor ListGestureListener holds while changing
        // scrollOffset.
        synchronized (listView) {
            listView.markDataChanged();
        }

        listView.invalidate();
        listView.requestLayout();
    }

    @Override
    public final void onInvalidated() {
        listView.reset();

        listView.invalidate();
        listView.requestLayout();
    }
}
