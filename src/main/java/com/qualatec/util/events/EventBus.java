/*
 * Static publish/subscribe registry that routes event maps to Subscriptions by key. A subscription
 * is filed under each of its subjects, or under "subject.contextId" when its subject field is set.
 * dispatch delivers to the plain subject and, if the event carries a context, also to that subject
 * joined with the context's id, so context subscribers get only events for their context. Per-key
 * fan-out is done by SubscriptionCollection.
 */
package com.qualatec.util.events;

import com.qualatec.util.IdProvider;
import com.qualatec.util.Identifiable;

import java.util.HashMap;
import java.util.Map;

public final class EventBus {

    private static HashMap subscriptions = new HashMap();

    private static boolean disabled = false;

    /**
     * subjects must be non-null, which the no-argument Subscription constructor does not ensure.
     * Example: subjects {"saved"} with subject "42" is registered under "saved.42".
     */
    public static Subscription subscribe(Subscription subscription) {
        String contextId = subscription.subject;
        String[] subjects = subscription.subjects;

        for (int i = 0; i < subjects.length; i++) {
            String key = subjects[i];
            if(contextId != null)
                key = subjectKey(key, contextId);
            SubscriptionCollection subscribers = (SubscriptionCollection) subscriptions.get(key);
            if (subscribers == null) {
                subscribers = new SubscriptionCollection(key);
                subscriptions.put(key, subscribers);
            }
            subscribers.add(subscription);
        }

        return subscription;
    }

    /**
     * Builds each key the same way subscribe does; a collection left empty is removed from the
     * map.
     */
    public static void unsubscribe(Subscription subscription) {
        String[] subjects = subscription.subjects;
        for (int i = 0; i < subjects.length; i++) {
            String key = subjects[i];
            String contextId = subscription.subject;
            if(contextId != null){
                key = subjectKey(key, contextId);
            }
            SubscriptionCollection subscribers = (SubscriptionCollection) subscriptions.get(key);
            if (subscribers != null) {
                subscribers.remove(subscription);
                if (subscribers.isEmpty())
                    subscriptions.remove(key);
            }
        }
    }

    /**
     * Publish an event on the EventBus under the given subject. Subscribers of the subject
     * receive it; if the data carries a "context", subscribers of the subject for that
     * context receive it as well.
     * @param subject the subject of the event.
     * @param data the event to be published.
     */
    public static void publish(String subject, Map data){
        // Copies data so that adding the subject key does not change the caller's map; a null data
        // map throws in the HashMap constructor.
        HashMap event = new HashMap(data);
        event.put("subject", subject);
        dispatch(event);
    }

    public static void dispatch(Map event){

        // While disabled, events are dropped without notice.
        if(disabled) return;

        String key = (String) event.get("subject");
        Object contextId = event.get("context");
        // An Identifiable or IdProvider context is replaced by its id; any other object is used
        // through toString().
        if(contextId instanceof Identifiable)
            contextId = ((Identifiable)contextId).getId();
        else if(contextId instanceof IdProvider)
            contextId = String.valueOf(((IdProvider)contextId).getId());

        SubscriptionCollection subscribers = (SubscriptionCollection) subscriptions.get(key);
        if (subscribers != null)
            subscribers.onReceive(event);
        // Example: subject "saved" with context id 42 reaches subscribers of "saved" first, then
        // those of "saved.42".
        if (contextId != null) {
            key = subjectKey(key, contextId.toString());
            subscribers = (SubscriptionCollection) subscriptions.get(key);
            if (subscribers != null)
                subscribers.onReceive(event);
        }
    }

    /**
     * Joins subject and context with a dot; a null context yields the bare subject.
     */
    private static String subjectKey(String subject, String contextId){
        return contextId != null ? subject + "." + contextId : subject;
    }
}
