/*
 * Posted after a block becomes done, it moves focus to the comment field of the listener's view.
 */
package com.qualatec.views;

final class CommitFocusRunnable implements Runnable
{
   final CommitClickListener parent;

   CommitFocusRunnable( CommitClickListener parent )
   {
      this.parent = parent;
   }
   
   @Override
   public final void run()
   {
      parent.view.commentText.requestFocus();
   }
}
