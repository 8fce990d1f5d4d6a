/*
 * Forwards content-change notifications to the adapter it was built with, which empties its
 * username cache on each one.
 */
package com.qualatec.adapters;

import android.database.ContentObserver;

final class AdapterContentObserver extends ContentObserver
{
    final MyStuffListViewCursorAdapter adapter;

    AdapterContentObserver(MyStuffListViewCursorAdapter paramMyStuffListViewCursorAdapter)
    {
        // A null handler means onChange runs on whatever thread delivers the notification, not on
        // a chosen looper.
        super(null);
        this.adapter = paramMyStuffListViewCursorAdapter;
    }

    @Override
    public final void onChange(boolean paramBoolean) {
        this.adapter.clearCache();
    }
}
