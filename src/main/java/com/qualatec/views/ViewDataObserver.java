package com.qualatec.views;

import android.database.DataSetObserver;

/**
 * Refreshes the subtitle when adapter data changes; invalidation is ignored.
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
      view.updateSubtitle();
   }

   @Override
   public final void onInvalidated()
   {
      
   }
}
