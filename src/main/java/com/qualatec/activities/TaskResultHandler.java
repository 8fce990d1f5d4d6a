/*
 * Wraps a ViewAction so that a finished task is first removed from the activity's pendingTasks.
 * Unless the task was cancelled, it is then passed to the wrapped action on the UI thread.
 */
package com.qualatec.activities;

import com.qualatec.util.ViewAction;
import com.qualatec.util.dataflow.DataflowVariable;

final class TaskResultHandler
    implements ViewAction
{

    final QualatecActivity activity;
    final ViewAction callback;

    TaskResultHandler(QualatecActivity qualatecActivity, ViewAction action)
    {
        activity = qualatecActivity;
        callback = action;
    }

    @Override
    public final void accept(Object obj)
    {
        DataflowVariable task = (DataflowVariable)obj;
        // Removal happens before the cancel check, so cancelled tasks leave pendingTasks too.
        activity.pendingTasks.remove(task);
        if(!task.isCancelled())
            activity.runOnUiThread(new TaskCompleteRunnable(this, task));
    }
}
