/*
 * Forwards a click on the first button to the view's rating-clicked notification.
 */
package com.qualatec.views;

import android.view.View;

final class FirstButtonClickListener implements View.OnClickListener
{
   final SpringFPV view;

   FirstButtonClickListener( SpringFPV view )
   {
      this.view = view;
   }
   
   @Override
   public final void onClick( View v )
   {
      SpringFPV.notifyRatingClicked(view);
   }
}
