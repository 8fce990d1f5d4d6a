/*
 * Drives auto-scrolling while an item is dragged near the top or bottom edge of a
 * DragSortListView. startScroll records the start time and posts itself. Each run turns the drag
 * point's depth into the upper or lower scroll range into a speed, converts the elapsed
 * milliseconds into a pixel offset added to the list's scrollOffset, requests layout and reposts
 * itself. This repeats until the list end is reached, no child view exists, or stopScrolling
 * removes the callback. While scrolling, onScroll keeps the floating drag view from overlapping
 * header or footer rows.
 */
package com.qualatec.views;

import android.os.SystemClock;
import android.view.View;
import android.widget.AbsListView;

/**
 * <p>
 * Determines when to start and stop scrolling during a drag and drop.
 */
final class DragScroller implements AbsListView.OnScrollListener, Runnable
{
   private boolean abort;
   private long lastUpdate;
   private int scrollDelta;
   private float elapsed;
   private long startTime;
   private int mode;
   private float speed;
   final DragSortListView listView;
   private boolean scrolling;

   public DragScroller( DragSortListView listView )
   {
      this.listView = listView;
      this.scrolling = false;
   }

   public final boolean isScrolling()
   {
      return this.scrolling;
   }

   public final int getCurrentMode()
   {
      // Returns -1 when idle. Otherwise the value is the mode passed in; run treats 0 as scrolling
      // toward the top and any other value as scrolling toward the bottom.
      return this.scrolling ? this.mode : -1;
   }

   public final void startScroll( int mode )
   {
      // Calls made while already scrolling are ignored, so the mode and timing of the first call
      // are kept.
      if( !this.scrolling )
      {
         this.abort = false;
         this.scrolling = true;
         this.startTime = SystemClock.uptimeMillis();
         this.lastUpdate = this.startTime;
         this.mode = mode;

         // start at next frame
         listView.post( this );
      }
   }

   public final void stopScrolling()
   {
      // Removing the pending callback ends the loop, since run would otherwise repost itself.
      listView.removeCallbacks( this );
      this.scrolling = false;
   }

   @Override
   public final void run()
   {
      if( this.abort )
      {
         this.scrolling = false;
         return;
      }

      final int first = listView.getFirstVisiblePosition();
      // view containing last visible element
      int last = listView.getLastVisiblePosition();

      int firstTop;

      final int count = listView.getCount();

      final int padTop = listView.getPaddingTop();

      final int listHeight = listView.getHeight() - padTop - listView.getPaddingBottom();

      if( this.mode == 0 )
      {
         View first2 = listView.getChildAt( 0 );
         if( first2 == null )
         {
            // Falling behind, stop scrolling
            this.scrolling = false;
            return;
         }

         firstTop = first2.getTop();

         if( ( first == 0 ) && ( firstTop == padTop ) )
         {
            // Top reached
            this.scrolling = false;
            return;
         }

         // Speed comes from the list's interpolator applied to how far dragY lies above
         // upperBound, relative to upperScrollRange.
         this.speed = listView.scrollInterpolator.interpolate( ( listView.upperBound - listView.dragY )
               / listView.upperScrollRange );
      }
      else
      {
         View last2 = listView.getChildAt( last - first );
         int lastBottom;
         if( last2 == null )
         {
            // Falling behind, stop scrolling
            this.scrolling = false;
            return;
         }

         lastBottom = last2.getBottom();
         // firstTop is reused here as the inner bottom edge of the list: its height plus the top
         // padding.
         firstTop = listHeight + padTop;

         // The bottom counts as reached only when the final item is visible and its bottom is
         // within the padded area.
         if( ( last == ( count - 1 ) ) && ( lastBottom <= firstTop ) )
         {
            // Bottom reached
            this.scrolling = false;
            return;
         }

         // Negated so that scrolling toward the bottom subtracts from scrollOffset.
         this.speed = -listView.scrollInterpolator.interpolate( ( listView.dragY - listView.lowerBound )
               / listView.lowerScrollRange );
      }

      this.elapsed = ( SystemClock.uptimeMillis() - this.lastUpdate );
      // For example, a speed of 0.5 px/ms and 16 ms since the last update round to an 8 px step.
      this.scrollDelta = Math.round( this.speed * this.elapsed );
      listView.scrollOffset += this.scrollDelta;
      listView.requestLayout();

      // lastUpdate advances by exactly the measured elapsed time, so the next frame's delta is
      // taken from this frame.
      this.lastUpdate = this.lastUpdate + ( long ) this.elapsed;
      // Reposting makes the loop run about once per frame until a stop condition is hit or
      // stopScrolling is called.
      listView.post( this );
   }

   @Override
   public final void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount )
   {
      // The float is only adjusted while auto-scrolling and when rows are on screen.
      if( !this.scrolling )
         return;

      if( visibleItemCount == 0 )
         return;

      final int count = listView.getCount() - listView.getFooterViewsCount();

      // Index of the last header row, or -1 when there are no headers.
      final int firstHeader = listView.getHeaderViewsCount() - 1;

      // While a header is visible, the float is pushed down so its top stays below that header's
      // bottom edge; firstHeader - firstVisibleItem is the last header's child index.
      if( firstVisibleItem <= firstHeader )
      {
         final int childCount = firstHeader - firstVisibleItem;
         final View child = listView.getChildAt( childCount );
         final int childTop = child.getBottom();

         final int floatTop = listView.floatPos - listView.floatHeight;

         if( floatTop < childTop )
         {
            listView.floatParams.y = childTop + listView.floatOffset;
            // floatPos is recomputed from the new window y so that later comparisons use the moved
            // position.
            listView.floatPos = listView.floatParams.y + listView.floatHeight - listView.floatOffset;
            // The window manager moves the floating view's window to the new y.
            listView.windowManager.updateViewLayout( listView.floatView, listView.floatParams );
         }
      }
      else if( ( firstVisibleItem + visibleItemCount ) > count )
      {
         // count excludes footers, so count - firstVisibleItem is the child index of the first
         // footer row.
         final int childCount = count - firstVisibleItem;
         final View child = listView.getChildAt( childCount );
         final int childTop = child.getTop();

         final int floatBottom = listView.floatPos + listView.floatHeight;

         if( floatBottom > childTop )
         {
            listView.floatParams.y = childTop + listView.floatOffset - listView.floatGap;
            listView.floatPos = listView.floatParams.y + listView.floatHeight - listView.floatOffset;
            listView.windowManager.updateViewLayout( listView.floatView, listView.floatParams );
         }
      }
   }

   @Override
   public final void onScrollStateChanged( AbsListView view, int scrollState )
   {
   }
}
