/*
 * Lets a fling remove the dragged item. While a floating view exists, every fling is consumed. A
 * rightward fling faster than 1000 pixels per second removes the item when the release point lies
 * past two thirds of the floating view's drawing width.
 */
package com.qualatec.views;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * <p>
 * Extension of gesture listener for fling-remove.
 */
final class DragSortFlingListener extends GestureDetector.SimpleOnGestureListener
{
   final DragSortListView listView;
   
   DragSortFlingListener( DragSortListView listView )
   {
      this.listView = listView;
   }
   
   @Override
   public final boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY )
   {
      boolean wasUsed = false;

      if( this.listView.floatView != null )
      {
         if( velocityX > 1000 )
         {
            Rect r = listView.floatRect;
            listView.floatView.getDrawingRect( r );

            if( e2.getX() > r.right * 2 / 3 )
               listView.removeItem();
         }

         wasUsed = true;
      }

      return wasUsed;
   }
}
