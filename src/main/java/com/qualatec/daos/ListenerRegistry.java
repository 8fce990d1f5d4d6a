package com.qualatec.daos;

import java.util.ArrayList;

public abstract class ListenerRegistry {
    private final ArrayList listeners = new ArrayList();

    public final void addListener(ListenerCallback listener) {
        // Registration and notification share the list lock, so a listener added mid-notification
        // waits until the loop ends.
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Listeners run while the lock is held; a listener that registers another listener from
     * another thread waits until this loop finishes.
     */
    public final void notifyRemoved(Object toastEvent) {
        synchronized (listeners) {
            for (ListenerCallback listener : (ArrayList<ListenerCallback>) listeners) {
                listener.onRemoved(toastEvent);
            }
        }
    }

    public final void notifyAdded(Object toastEvent) {
        synchronized (listeners) {
            for (ListenerCallback listener : (ArrayList<ListenerCallback>) listeners) {
                listener.onAdded(toastEvent);
            }
        }
    }
}
