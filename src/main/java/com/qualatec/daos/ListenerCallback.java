/*
 * Callback pair a ListenerRegistry invokes after an asynchronous load: onLoaded on success,
 * onLoadFailed on failure, each receiving the loaded object.
 */
package com.qualatec.daos;

public interface ListenerCallback {

    public abstract void onLoadFailed(Object obj);

    void onLoaded(Object obj);

}
