/*
 * Base listener for EventBus. subjects lists the keys it is filed under, subject optionally holds
 * a context id that EventBus appends to each of them, and onReceive is called with each matching
 * event map.
 */
package com.qualatec.util.events;

import java.util.Map;

public abstract class Subscription{

    public String subject;

    String[] subjects;

    public Subscription(){ }

    public Subscription(String subject){
        addSubject(subject);
    }

    private Subscription addSubject(String subject){
        if(subjects == null) {
            subjects = new String[]{ subject };
        }
        else {
            String[] array = new String[subjects.length + 1];
            for (int i = 0; i < subjects.length; i++)
                array[i] = subjects[i];
            array[subjects.length] = subject;
            subjects = array;
        }
        return this;
    }

    public abstract void onReceive(Map data);
}
