package com.qualatec.views;

import android.database.DataSetObserver;

/**
 * Rebuilds the feed items when adapter data changes; invalidation is ignored.
 */
final class ViewDataObserver extends DataSetObserver
{
   final SpringFPV view;

   ViewDataObserver( SpringFPV view )
   {
      this.view = view;
   }

   @Override
   public final void onChanged()
   {
      SpringFPV.showFeedItems(view);
   }

   @Override
   public final void onInvalidated()
   {
      
   }
}
