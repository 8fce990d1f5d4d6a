package com.qualatec.views;

import android.database.DataSetObserver;

/**
 * Ends the loading state and re-evaluates the empty filler and visibility whenever the adapter data changes.
 */
final class ListDataObserver extends DataSetObserver
{
   final SpringListView listView;

   ListDataObserver( SpringListView listView )
   {
      this.listView = listView;
   }

   @Override
   public final void onChanged()
   {
      listView.extendEmpty();
      SpringListView.access$2400( listView );
      listView.updateVisibility();
   }

   @Override
   public final void onInvalidated()
   {
   }
}
