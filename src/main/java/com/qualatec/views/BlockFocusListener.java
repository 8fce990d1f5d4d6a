/*
 * Ties the title editor's focus to the keyboard and content layout: gaining focus shows the
 * keyboard, and losing it commits the typed title and hides the keyboard; content is compressed on
 * focus loss, animated only on tablets.
 */
package com.qualatec.views;

import android.view.View;

import com.qualatec.util.DeviceUtils;

final class BlockFocusListener implements View.OnFocusChangeListener
{
   final SpringFPV view;

   BlockFocusListener( SpringFPV view )
   {
      this.view = view;
   }
   
   @Override
   public final void onFocusChange( View v, boolean hasFocus )
   {
      if( hasFocus )
         view.activity.showKeyboard(view.titleEdit);
      else
      {
         view.commitTitle(view.titleEdit.getText().toString());
         view.activity.hideKeyboard(view.titleEdit);
      }
      
      view.comprexContent( !hasFocus, DeviceUtils.isTablet() );
   }
}
