package com.qualatec.activities.dialogs;

/**
 * Finished privacy changed ui
 */
final class PrivacyChangeUiTask implements Runnable
{
    final PrivacyChangeListener parent;

    PrivacyChangeUiTask(PrivacyChangeListener parent)
    {
        this.parent=parent;
    }

    @Override
    public final void run()
    {
        // after changing the privacy, build the share intent
        ShareDialog.createShareIntent(parent.parent.owner, new PrivacyChangeIntentCallback(this), true);
    }
}
