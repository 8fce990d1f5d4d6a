/*
 * Supplies the parent live folder with its tasks content URI and the display name "Tasks". Both
 * getters are final, so subclasses cannot override them.
 */
package com.qualatec.activities.folders;

import android.net.Uri;

public class QualatecTasksLiveFolder extends QualatecLiveFolder {
    public static final Uri CONTENT_URI = Uri.parse("content://com.springpartners.provider.Qualatec/live_folders/blocks/tasks");
    
    @Override
    protected final Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    protected final String getFolderName() {
        return "Tasks";
    }
}
