/*
 * Supplies the parent live folder with its notes content URI and the display name "Notes". Both
 * getters are final, so subclasses cannot override them.
 */
package com.qualatec.activities.folders;

import android.net.Uri;

public class QualatecNotesLiveFolder extends QualatecLiveFolder {
    public static final Uri CONTENT_URI = Uri.parse("content://com.springpartners.provider.Qualatec/live_folders/blocks/notes");
    
    @Override
    protected final Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    protected final String getFolderName() {
        return "Notes";
    }
}
