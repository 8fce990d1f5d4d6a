package com.qualatec.views;

import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.qualatec.adapters.Refreshable;

/**
 * Responsible for forwarding scroll events to custom listener, and
 * notifying adapter about the need to load more results if the user
 * approaches the bottom of the list.
 *
 */
final class ListScrollForwarder implements AbsListView.OnScrollListener
{
   /**
    * Must implement Refreshable; the cast in onScroll throws otherwise.
    */
   final ListAdapter adapter;
   final SpringListView listView;

   ListScrollForwarder( SpringListView listView, ListAdapter adapter )
   {
      this.listView = listView;
      this.adapter = adapter;
   }

   @Override
   public final void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
   {
      if( listView.scrollListener != null )
         listView.scrollListener.onScroll( view, firstVisibleItem, visibleItemCount, totalItemCount );

      // Fires on every scroll callback while the last item is visible, and on an empty list
      // (0 + 0 >= 0), which asks for the first page; the adapter asks for each page once.
      if( ( firstVisibleItem + visibleItemCount ) >= totalItemCount )
      {
         // user is at the bottom of the list - load more!
         ( ( Refreshable ) adapter ).loadMore();
      }
   }

   @Override
   public final void onScrollStateChanged( AbsListView view, int scrollState )
   {
      if( listView.scrollListener != null )
         listView.scrollListener.onScrollStateChanged( view, scrollState );
   }
}
