/*
 * Shows a fixed message dialog in the task's activity saying the item couldn't be sprung;
 * SpringBlockTask runs it on the UI thread.
 */
package com.qualatec.views;

import com.qualatec.util.widgets.AlertDialogs;

final class SpringErrorRunnable implements Runnable
{
   final SpringBlockTask task;
   
   SpringErrorRunnable( SpringBlockTask task )
   {
      this.task = task;
   }
   
   @Override
   public final void run()
   {
      AlertDialogs.createMessageDialog(task.fpv.activity, "Oops!  Couldn't spring this item.");
   }
}
