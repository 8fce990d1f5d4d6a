/*
 * Runnable that passes a finished DataflowVariable to the callback held by its TaskResultHandler.
 * TaskResultHandler posts it to the UI thread, so the callback runs there.
 */
package com.qualatec.activities;

import com.qualatec.util.dataflow.DataflowVariable;

final class TaskCompleteRunnable
    implements Runnable
{

    final DataflowVariable task;
    final TaskResultHandler handler;

    TaskCompleteRunnable(TaskResultHandler resultHandler, DataflowVariable completedTask)
    {
        handler = resultHandler;
        task = completedTask;
    }

    @Override
    public final void run()
    {
        handler.callback.accept(task);
    }
}
