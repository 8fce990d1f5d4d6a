/*
 * Base adapter with a public SimpleCallback that CallbackAsyncTask notifies of load progress.
 */
package com.qualatec.adapters;

import android.widget.BaseAdapter;

public abstract class ListenableAdapter extends BaseAdapter {
    public SimpleCallback listener;

    public final void setListener(SimpleCallback listener) {
        this.listener = listener;
    }
}
