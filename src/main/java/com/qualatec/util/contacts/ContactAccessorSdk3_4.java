/*
 * Reads a picked contact through the older android.provider.Contacts API into a ContactInfo.
 * getPickContactIntent supplies an ACTION_PICK intent over the People table. The URI that pick
 * returns goes to loadContact, which makes one query for the display name and primary email id,
 * then a lookup through loadEmail, then a query of the person's phones directory.
 */
package com.qualatec.util.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.util.Log;

public class ContactAccessorSdk3_4 extends ContactAccessor {

    private static final String LOG_TAG = "ContactAccessorSdk3_4";

    @Override
    public Intent getPickContactIntent() {
        return new Intent(Intent.ACTION_PICK, Contacts.People.CONTENT_URI);
    }

    @Override
    public ContactInfo loadContact(ContentResolver contentResolver, Uri contactUri) {
        ContactInfo contactInfo = new ContactInfo();
        Cursor cursor = contentResolver.query(contactUri,
                new String[]{Contacts.PeopleColumns.DISPLAY_NAME, Contacts.People.PRIMARY_EMAIL_ID}, null, null, null);
        try {
            // Only the first row is read. Errors here are logged rather than thrown, so the phone
            // lookup below still runs and displayName or email simply stay null.
            if (cursor.moveToFirst()) {
                contactInfo.displayName = cursor.getString(0);
                if (!cursor.isNull(1)) {
                    contactInfo.email = loadEmail(contentResolver, cursor.getLong(1));
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception reading contact", e);
        } finally {
            cursor.close();
        }

        Uri phoneUri = Uri.withAppendedPath(contactUri, Contacts.People.Phones.CONTENT_DIRECTORY);
        cursor = contentResolver.query(phoneUri,
                new String[]{Contacts.PhonesColumns.NUMBER}, null, null, Contacts.PhonesColumns.ISPRIMARY + " DESC");
        try {
            if (cursor.moveToFirst()) {
                contactInfo.phoneNumber = cursor.getString(0);
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception reading contact", e);
        } finally {
            cursor.close();
        }
        return contactInfo;
    }

    /**
     * Returns the DATA column of the contact-methods row with this id, or null when no row
     * matches; exceptions are not caught here but reach loadContact's catch block.
     */
    private static String loadEmail(ContentResolver contentResolver, long emailId) {
        Cursor cursor = contentResolver.query(
                ContentUris.withAppendedId(Contacts.ContactMethods.CONTENT_URI, emailId),
                new String[]{Contacts.ContactMethodsColumns.DATA}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
