/*
 * Loads a picked contact off the UI thread through the fragment's contact accessor. Back on the UI
 * thread, it appends the contact's email as a recipient, or shows a contact_no_email toast when
 * the email is blank.
 */
package com.qualatec.fragments;

import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.qualatec.R;
import com.qualatec.util.StringUtils;
import com.qualatec.util.contacts.ContactInfo;

final class LoadContactTask extends AsyncTask {
    final InviteCollaboratorsFragment fragment;
    
    LoadContactTask(final InviteCollaboratorsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        // execute must be given the picked contact Uri as its first argument; called with no
        // arguments, this line throws ArrayIndexOutOfBoundsException.
        final Uri uri = (Uri) params[0];
        
        return fragment.contactAccessor.loadContact(fragment.getQualatecActivity()
                .getContentResolver(), uri);
    }

    @Override
    protected final void onPostExecute(final Object info) {
        // The loaded ContactInfo is dereferenced without a check, so loadContact must not return
        // null here.
        final ContactInfo contactInfo = (ContactInfo) info;
        if (!StringUtils.isBlank(contactInfo.email)) {
            InviteCollaboratorsFragment.appendRecipient(fragment, contactInfo.email);
        } else {
            Toast.makeText(fragment.getQualatecActivity(),
                    R.string.contact_no_email, Toast.LENGTH_LONG)
                    .show();
        }
    }
}
