package com.qualatec.daos;

public interface ListenerCallback {

    /**
     * Callers use onAdded to report a failed load, whatever the name says.
     */
    public abstract void onAdded(Object obj);

    void onRemoved(Object obj);

}
