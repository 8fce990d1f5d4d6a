package com.qualatec.views;

import android.view.View;

/**
 * Same action as the second button: the reminders were clicked.
 */
final class ThirdButtonClickListener implements View.OnClickListener
{
   final SpringFPV view;
   
   ThirdButtonClickListener( SpringFPV view )
   {
      this.view = view;
   }
   
   @Override
   public final void onClick( View v )
   {
      SpringFPV.notifyRemindersClicked(view);
   }
}
