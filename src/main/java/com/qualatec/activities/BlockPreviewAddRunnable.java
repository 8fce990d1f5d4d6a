/*
 * Runnable that shows the save fragment for a fetched BlockPreviewModel in the fetch task's
 * activity. It then dismisses that activity's progress indicator, only after the fragment is
 * shown.
 */
package com.qualatec.activities;

import com.qualatec.models.BlockPreviewModel;

final class BlockPreviewAddRunnable
    implements Runnable
{

    final SbrFetchTask holder;
    final BlockPreviewModel model;

    BlockPreviewAddRunnable(SbrFetchTask fetchTask, BlockPreviewModel previewModel)
    {
        holder = fetchTask;
        model = previewModel;
    }

    @Override
    public final void run()
    {
        AddActivity.showSaveFragment(holder.activity, model);
        holder.activity.getSelf().dismissProgress();
    }
}
