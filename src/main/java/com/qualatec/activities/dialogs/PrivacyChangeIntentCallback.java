/*
 * Last step of the publish flow: starts the share intent built after the privacy change. It
 * reaches the ShareDialog through the chain of task, listener and click listener.
 */
package com.qualatec.activities.dialogs;

import android.content.Intent;

import com.qualatec.util.ViewAction;

/**
 * When done after the privacy change occurs
 */
final class PrivacyChangeIntentCallback implements ViewAction
{
    private final PrivacyChangeUiTask parent;

    PrivacyChangeIntentCallback(PrivacyChangeUiTask parent)
    {
        this.parent=parent;
    }

    @Override
    public final void accept(Object val)
    {
        Intent intent = (Intent)val;
        ShareDialog.startIntent(parent.parent.parent.owner, intent);
    }
}
