/*
 * Base background task that reports to its ListenableAdapter's listener: onStart before the work
 * runs, onStop after it ends, and onFinish as well when the result is null. No call is made while
 * no listener is set.
 */
package com.qualatec.adapters;

import android.os.AsyncTask;

public abstract class CallbackAsyncTask extends AsyncTask {
    final ListenableAdapter owner;

    public CallbackAsyncTask(ListenableAdapter owner) {
        super();

        this.owner = owner;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (this.owner.listener != null) this.owner.listener.onStart();
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        if (this.owner.listener != null) this.owner.listener.onStop();
        if (result == null && this.owner.listener != null) this.owner.listener.onFinish();
    }
}
