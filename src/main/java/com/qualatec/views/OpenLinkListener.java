package com.qualatec.views;

import android.view.View;

import com.qualatec.util.QualatecNavigator;

/**
 * Shows the given user (the avatar's username) through the navigator in the view's activity.
 */
final class OpenLinkListener implements View.OnClickListener
{
   final SpringFPV view;
   final String url;
   
   OpenLinkListener( SpringFPV view, String url )
   {
      this.view = view;
      this.url = url;
   }
   
   @Override
   public final void onClick( View v )
   {
      QualatecNavigator.showUser2( view.activity, url );
   }
}
