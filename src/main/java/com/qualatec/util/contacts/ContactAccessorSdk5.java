/*
 * Reads a picked contact through ContactsContract into a ContactInfo. The pick intent targets
 * ContactsContract.Contacts. loadContact reads the contact's _ID and display name from the
 * returned URI, then uses that id to query the Phone and then the Email data tables. Each query is
 * sorted so a primary entry comes first, and only its first row is taken.
 */
package com.qualatec.util.contacts;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactAccessorSdk5 extends ContactAccessor {
    @Override
    public Intent getPickContactIntent() {
        return new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
    }

    @Override
    public ContactInfo loadContact(ContentResolver contentResolver, Uri contactUri) {
        // Stays -1 when the contact URI yields no row, so the later queries filter on
        // CONTACT_ID=-1.
        long contactId = -1;
        Cursor cursor = contentResolver.query(contactUri,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME}, null, null, null);
        ContactInfo contactInfo = new ContactInfo();
        try {
            if (cursor.moveToFirst()) {
                contactId = cursor.getLong(0);
                contactInfo.displayName = cursor.getString(1);
            }
        } finally {
            cursor.close();
        }
        // There are no catch blocks in this method: a failing query propagates to the caller once
        // its cursor has been closed by the finally.
        cursor = contentResolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, ContactsContract.Data.CONTACT_ID + "=" + contactId, null, ContactsContract.CommonDataKinds.Phone.IS_SUPER_PRIMARY + " DESC");
        try {
            if (cursor.moveToFirst()) {
                contactInfo.phoneNumber = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        cursor = contentResolver.query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Email.DATA}, ContactsContract.Data.CONTACT_ID + "=" + contactId, null, ContactsContract.CommonDataKinds.Email.IS_PRIMARY + " DESC");
        try {
            if (cursor.moveToFirst()) {
                contactInfo.email = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }
        return contactInfo;
    }
}
