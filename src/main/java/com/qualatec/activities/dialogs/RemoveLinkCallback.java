/*
 * Handles the server's answer to a link removal. On success it clears the link text, rebuilds the
 * share state with an empty url, then logs a "Remove" event. On failure it shows an error toast
 * and closes the share dialog.
 */
package com.qualatec.activities.dialogs;

import android.widget.Toast;

import com.qualatec.R;
import com.qualatec.util.ViewAction;

final class RemoveLinkCallback
        implements ViewAction {

    final RemoveLinkClickListener parent;

    RemoveLinkCallback(RemoveLinkClickListener removelinklistener) {
        super();
        parent = removelinklistener;
    }

    public final void accept(Object obj) {
        Boolean flag = (Boolean) obj;
        if (flag.booleanValue()) {
            parent.shareDialog.linkText.setText("");
            new ShareIntentCallback(parent.shareDialog, new RemoveLinkDoneCallback(this)).accept("");
        } else {
            Toast.makeText(parent.shareDialog.activity, R.string.error_updating, Toast.LENGTH_SHORT).show();
            parent.shareDialog.shareDialog.dismiss();
        }
    }
}
