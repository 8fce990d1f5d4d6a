package com.qualatec.activities.dialogs;

import android.content.Intent;

import com.qualatec.util.ViewAction;

/**
 * Runs when the share intent is ready
 */
final class CreateResultCallback implements ViewAction
{
    private final CreateClickListener parent;

    CreateResultCallback(CreateClickListener parent)
    {
        this.parent=parent;
    }

    @Override
    public final void accept(Object val)
    {
        Intent intent = (Intent)val;
        // The intent is started first, then the action is tracked as "Create".
        ShareDialog.startIntent(parent.owner, intent);

        // track the create action
        ShareDialog.trackAction(parent.owner, "Create");
    }
}
