package com.qualatec.views;

import android.view.View;

/**
 * Same action as the second button: edit the date context.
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
      view.editDateContext();
   }
}
