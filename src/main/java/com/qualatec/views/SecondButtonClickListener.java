package com.qualatec.views;

import android.view.View;

/**
 * Opens the date context editor for the view.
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
      view.editDateContext();
   }
}
