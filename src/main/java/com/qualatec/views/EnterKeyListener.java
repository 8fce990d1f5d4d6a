/*
 * Commits the title editor's text on the first Enter key-down. Key repeats, key-up events and
 * other keys return false, so the widget still handles them itself.
 */
package com.qualatec.views;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener implements View.OnKeyListener
{
   final SpringFPV view;
   
   EnterKeyListener( SpringFPV view )
   {
      this.view = view;
   }
   
   @Override
   public final boolean onKey( View v, int keyCode, KeyEvent event )
   {
      boolean wasHandled = false;

      if( (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getRepeatCount() == 0) )
      {
         if( keyCode == KeyEvent.KEYCODE_ENTER )
         {
            view.commitTitle(view.titleEdit.getText().toString());
            wasHandled = true;
         }
      }
      
      return wasHandled;
   }
}
