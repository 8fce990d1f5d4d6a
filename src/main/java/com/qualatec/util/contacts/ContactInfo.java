/*
 * Mutable holder for a contact's name, phone number and email; unset fields stay null.
 */
package com.qualatec.util.contacts;

public class ContactInfo {

    public String displayName;

    public String phoneNumber;

    public String email;

}
