package com.qualatec.views;

import android.view.View;

/**
 * Tells the view's host that the reminders were clicked.
 */
final class SecondButtonClickListener implements View.OnClickListener
{
   final SpringFPV view;
   
   SecondButtonClickListener( SpringFPV view )
   {
      this.view = view;
   }
   
   @Override
   public final void onClick( View v )
   {
      SpringFPV.notifyRemindersClicked(view);
   }
}
