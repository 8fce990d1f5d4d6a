/*
 * Moves input focus to the comment field of the given view when run.
 */
package com.qualatec.views;

final class FocusRunnable implements Runnable
{
   final SpringFPV view;

   FocusRunnable( SpringFPV view )
   {
      this.view = view;
   }
   
   @Override
   public final void run()
   {
      view.commentText.requestFocus();
   }
}
