/*
 * Wraps a list adapter so that each row sits inside a RelativeLayout container whose tag holds the
 * row's drag icon view. The DragSortListView then adjusts each container for its position. A
 * recycled container hands its first child back to the wrapped adapter for reuse, and a different
 * returned child replaces the old one. Headers and footers are passed to the superclass as null.
 */
package com.qualatec.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.qualatec.R;

final class DragSortAdapterWrapper extends HeaderViewListAdapter
{
   private ListAdapter wrapped;
   final DragSortListView listView;
   
   public DragSortAdapterWrapper( DragSortListView listView, ListAdapter adapter )
   {
      super( null, null, adapter );
      this.listView = listView;
      this.wrapped = adapter;
   }

   public final ListAdapter getWrappedAdapter()
   {
      return this.wrapped;
   }

   @Override
   public final View getView( int position, View convertView, ViewGroup parent )
   {
      RelativeLayout v;

      if( convertView != null )
      {
         v = ( RelativeLayout ) convertView;
         View oldChild = v.getChildAt( 0 );
         // Offering the old child keeps the wrapped adapter's own view recycling working inside
         // the container.
         View newChild = this.wrapped.getView( position, oldChild, v );

         if( newChild != oldChild )
         {
            // shouldn't get here if user is reusing convertViews properly
            v.removeViewAt( 0 );
            v.addView( newChild );
            // The tag is refreshed because the drag icon belonged to the replaced child.
            v.setTag( newChild.findViewById( R.id.drag_sort_list_item_drag_icon ) );
         }
      }
      else
      {
         AbsListView.LayoutParams params = new AbsListView.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT );

         v = new RelativeLayout( this.listView.getContext() );
         v.setLayoutParams( params );
         View child = this.wrapped.getView( position, null, v );

         v.addView( child, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT ) );
         v.setTag( child.findViewById( R.id.drag_sort_list_item_drag_icon ) );
      }

      // adjustItem takes list positions, so the header count is added; for example, adapter
      // position 2 with one header becomes 3.
      this.listView.adjustItem( position + this.listView.getHeaderViewsCount(), v );

      return v;
   }
}
