/*
 * Supplies the parent live folder with its checklists content URI and the display name "Check
 * Lists". Both getters are final, so subclasses cannot override them.
 */
package com.qualatec.activities.folders;

import android.net.Uri;

public class QualatecChecklistsLiveFolder extends QualatecLiveFolder {
    public static final Uri CONTENT_URI = Uri.parse("content://com.springpartners.provider.Qualatec/live_folders/blocks/checklists");
    
    @Override
    protected final Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    protected final String getFolderName() {
        return "Check Lists";
    }
}
