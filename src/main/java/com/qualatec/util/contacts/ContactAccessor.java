/*
 * Lazily picks one implementation by the running platform level and keeps it in a static field, so
 * every later getInstance call returns the same object; the two abstract methods are all a caller
 * sees of either implementation.
 */
package com.qualatec.util.contacts;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * Reads contacts through whichever contacts provider the platform has: ContactsContract from
 * API 5, the older Contacts.People before it.
 */
public abstract class ContactAccessor {

    private static ContactAccessor instance;

    public static ContactAccessor getInstance() {
        if (instance == null) {
            // ECLAIR is API 5, so levels 3 and 4 get ContactAccessorSdk3_4 and every newer level
            // gets ContactAccessorSdk5; the choice is made once and kept.
            instance = Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR ? new ContactAccessorSdk3_4() : new ContactAccessorSdk5();
        }
        return instance;
    }

    /**
     * An intent that lets the user pick a contact.
     */
    public abstract Intent getPickContactIntent();

    /**
     * Reads the picked contact's name, e-mail and phone number.
     */
    public abstract ContactInfo loadContact(ContentResolver contentResolver, Uri contactUri);
}
