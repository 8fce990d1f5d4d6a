/*
 * Callback with one no-argument method, called when an operation has completed.
 */
package com.qualatec.activities.dialogs;

public interface CompletionCallback
{

    public abstract void onComplete();
}
