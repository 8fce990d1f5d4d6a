/*
 * Creates a launcher live folder and finishes at once. On the create action it returns RESULT_OK
 * with an intent that carries the subclass's data URI and name, the list icon, list display mode
 * and a base view intent. Any other launch returns RESULT_CANCELED. Subclasses only supply the
 * content URI and the folder name.
 */
package com.qualatec.activities.folders;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.LiveFolders;

import com.qualatec.R;
import com.qualatec.models.block.Block;

/**
 * Answers the launcher's CREATE_LIVE_FOLDER request with a list folder over the subclass's
 * provider path; tapping a row views the block under Block.CONTENT_URI with the row's _id.
 */
public abstract class QualatecLiveFolder extends Activity {

    /**
     * The provider path the launcher queries for the folder's rows.
     */
    protected abstract Uri getContentUri();

    // Not getTitle(): Activity.getTitle() is final.
    protected abstract String getFolderName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (LiveFolders.ACTION_CREATE_LIVE_FOLDER.equals(getIntent().getAction())) {
            Intent folder = new Intent();
            folder.setData(getContentUri());
            folder.putExtra(LiveFolders.EXTRA_LIVE_FOLDER_NAME, getFolderName());
            folder.putExtra(LiveFolders.EXTRA_LIVE_FOLDER_ICON,
                    Intent.ShortcutIconResource.fromContext(this, R.drawable.icon_75_list));
            folder.putExtra(LiveFolders.EXTRA_LIVE_FOLDER_DISPLAY_MODE, LiveFolders.DISPLAY_MODE_LIST);
            folder.putExtra(LiveFolders.EXTRA_LIVE_FOLDER_BASE_INTENT, new Intent(Intent.ACTION_VIEW, Block.CONTENT_URI));
            setResult(RESULT_OK, folder);
        } else {
            setResult(RESULT_CANCELED);
        }
        // Finishing in both branches hands the result straight back; the activity never shows a UI
        // of its own.
        finish();
    }
}
