/*
 * Error path for sharing: shows an unable-to-share toast and dismisses the owner's share dialog,
 * ending the share attempt.
 */
package com.qualatec.activities.dialogs;

import android.widget.Toast;

import com.qualatec.R;
import com.qualatec.util.Callback;

/**
 * Called when we encounter an error sharing
 */
final class ShareErrorHandler implements Callback
{
    private final ShareDialog owner;

    ShareErrorHandler(ShareDialog owner)
    {
        this.owner=owner;
    }

    @Override
    public final void onDone()
    {
        Toast.makeText(owner.activity, R.string.error_unable_to_share, Toast.LENGTH_SHORT).show();
        owner.shareDialog.dismiss();
    }
}
