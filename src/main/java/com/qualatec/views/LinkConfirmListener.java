package com.qualatec.views;

import com.qualatec.util.ClickCallback;

/**
 * Opens the given notebook in My Stuff and notifies the listener adapter.
 */
final class LinkConfirmListener implements ClickCallback
{
   /**
    * text is the notebook id passed to openMyStuff.
    */
   final SpringFPV view;
   final String text;
   
   LinkConfirmListener( SpringFPV view, String text )
   {
      this.view = view;
      this.text = text;
   }
   
   @Override
   public final void onTriggered()
   {
      view.activity.openMyStuff( text );
      view.listenerAdapter.onTriggered();
   }
}
