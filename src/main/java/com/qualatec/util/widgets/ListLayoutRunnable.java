/*
 * Runnable that requests a layout of its HorizontalListView each time it runs, for example after
 * being posted.
 */
package com.qualatec.util.widgets;

final class ListLayoutRunnable implements Runnable {

    final HorizontalListView listView;

    ListLayoutRunnable(final HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public final void run() {
        listView.requestLayout();
    }
}
