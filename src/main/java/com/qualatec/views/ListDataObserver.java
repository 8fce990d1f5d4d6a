package com.qualatec.views;

import android.database.DataSetObserver;

/**
 * Re-evaluates the empty filler and visibility whenever the adapter data changes.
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
      listView.updateVisibility();
   }

   @Override
   public final void onInvalidated()
   {
   }
}
