/*
 * Receives the sync result after an item is made public. On success it shows a toast and posts a
 * task to the UI thread that builds and starts the share intent. On failure it shows an error
 * toast and closes the share dialog.
 */
package com.qualatec.activities.dialogs;

import android.widget.Toast;

import com.qualatec.R;
import com.qualatec.async.SyncListener;

/**
 * Called when privacy changes
 */
final class PrivacyChangeListener implements SyncListener
{
    final PrivacyToggleClickListener parent;

    PrivacyChangeListener(PrivacyToggleClickListener parent)
    {
        this.parent=parent;
    }

    @Override
    public final void onSuccess()
    {
        Toast.makeText(parent.owner.activity, R.string.privacy_change_public, Toast.LENGTH_LONG).show();
        parent.owner.activity.runOnUiThread(new PrivacyChangeUiTask(this));
    }

    @Override
    public final void onFailure(Exception e)
    {
        Toast.makeText(parent.owner.activity, R.string.error_updating, Toast.LENGTH_SHORT).show();
        parent.owner.shareDialog.dismiss();
    }
}
