/*
 * Forwards a tap on a media choice to the MediaChooser. It passes the entry at that index in the
 * chooser's items array, along with the stored text and callbacks.
 */
package com.qualatec.activities.dialogs;

import android.content.DialogInterface;

import com.qualatec.util.ActivityCallbacks;

final class ShareLinkClickListener implements DialogInterface.OnClickListener {

    final MediaChooser owner;
    final String text;
    final ActivityCallbacks callback;

    ShareLinkClickListener(MediaChooser chooser, String text, ActivityCallbacks callbacks) {
        super();
        this.owner = chooser;
        this.text = text;
        this.callback = callbacks;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.onMediaChosen(dialog, owner.items[which], text, callback);
    }
}
