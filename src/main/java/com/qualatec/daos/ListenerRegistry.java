/*
 * Base class for data holders that report background loads to callbacks. Listeners are kept in
 * registration order and none are removed. Each notify walks the whole list while holding its
 * lock, so adds from other threads wait until the notification finishes.
 */
package com.qualatec.daos;

import java.util.ArrayList;

public abstract class ListenerRegistry {
    /**
     * Raw list guarded by its own monitor. Adding the same listener twice makes it run twice per
     * notification.
     */
    private final ArrayList listeners = new ArrayList();

    public final void addListener(ListenerCallback listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public final void notifyLoaded(Object source) {
        synchronized (listeners) {
            // Runs on the notifying thread with the lock held. A callback that calls addListener
            // on this registry would modify the list mid-iteration, so callbacks must not register
            // listeners.
            for (ListenerCallback listener : (ArrayList<ListenerCallback>) listeners) {
                listener.onLoaded(source);
            }
        }
    }

    public final void notifyLoadFailed(Object source) {
        synchronized (listeners) {
            for (ListenerCallback listener : (ArrayList<ListenerCallback>) listeners) {
                listener.onLoadFailed(source);
            }
        }
    }
}
