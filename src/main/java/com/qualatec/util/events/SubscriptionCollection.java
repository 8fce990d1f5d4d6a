package com.qualatec.util.events;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * A SubscriptionCollection is itself a Subscription. It holds the Subscriptions registered
 * under one subject key and passes received data on to each of them, in the order they were added.
 */
public final class SubscriptionCollection extends Subscription implements Iterable {

    /**
     * Stays in add order, so subscribers are called in that order.
     */
    private ArrayList subscribers = new ArrayList();

    public SubscriptionCollection(String subject){
        super(subject);
    }

    public final void add(Subscription subscription){
        subscribers.add(subscription);
    }

    public final void remove(Subscription subscription){
        subscribers.remove(subscription);
    }

    @Override
    public final void onReceive(Map data){

        // With several subscribers the list is copied first, so a subscriber that unsubscribes
        // during delivery cannot disturb the loop; the one-subscriber case skips the copy.
        if(subscribers.size() == 1)
            safeReceive((Subscription)subscribers.get(0), data);
        else if(subscribers.size() > 1){
            ArrayList subscribers2 = new ArrayList(subscribers);
            for(int i= 0; i<subscribers2.size(); ++i){
                Subscription sub = (Subscription)subscribers2.get(i);
                safeReceive(sub, data);
            }
        }
    }

    /**
     * Exceptions are logged and swallowed so one subscriber cannot stop the others.
     */
    private static void safeReceive(Subscription sub, Map data){
        try {
            sub.onReceive(data);
        } catch(Exception e){
            Log.e("SubscriptionCollection", "Error running subscription receive", e);
        }
    }

    @Override
    public final Iterator iterator() {
        return subscribers.iterator();
    }

    public final boolean isEmpty(){
        return subscribers.isEmpty();
    }
}
