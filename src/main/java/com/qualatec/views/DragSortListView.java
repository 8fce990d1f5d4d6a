/*
 * Drives a drag entirely from this class: an ACTION_DOWN on a row's visible drag icon snapshots
 * the row into a bitmap shown in a separate non-touchable window, and from then on a non-null
 * floatView marks the drag. Each move repositions that window, recomputes the target row from the
 * float's centre, resizes the visible row wrappers through adjustItem, and starts or stops
 * DragScroller as the finger enters or leaves the top and bottom regions; the scroller feeds back
 * through scrollOffset, which layoutChildren applies. Up, cancel or a fling end the drag through
 * stopDragging, which removes the window, frees the bitmap and restores every row.
 */
package com.qualatec.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * ListView whose rows are reordered by dragging their drag icon: the row floats under the finger
 * in a window of its own, the rows open a gap where it would land, the list scrolls by itself
 * near its top and bottom, and on release the drop listener gets the old and the new position.
 */
public class DragSortListView extends ListView
{
   // Read by DragScroller, DragSortFlingListener and ScrollSpeedMapper
   final ScrollInterpolator scrollInterpolator = new ScrollSpeedMapper( this );
   /** Auto-scroll speed in px per ms at the outer edge of a scroll region. */
   float scrollSpeedFactor = 0.5f;
   /**
    * Touch y values above upperBound or below lowerBound start auto-scrolling up or down; the two
    * ranges are the heights of those regions.
    */
   int upperBound;
   int lowerBound;
   float upperScrollRange;
   float lowerScrollRange;
   /** Last touch y, in list coordinates. */
   int dragY;
   /** Pixels the rows are still to move by at the next layout. */
   int scrollOffset;
   /** Centre y of the floating row, in list coordinates. */
   int floatPos;
   /** Half the floating row's height. */
   int floatHeight;
   /** The floating row's full height, the size of the gap opened for it. */
   int floatGap;
   /** Screen y of the list's top, less the touch point's offset in the row. */
   int floatOffset;
   /**
    * Set at drag start; floatView is non-null exactly while a drag runs, and onTouchEvent and
    * adjustItem use it as that flag.
    */
   WindowManager windowManager;
   WindowManager.LayoutParams floatParams;
   View floatView;
   final Rect floatRect = new Rect();

   private final DragScroller scroller;
   private final GestureDetector flingDetector;
   /**
    * Holds the dragged row's adapter position and the current target, both counting header views.
    */
   private final DragSortPositions positions;
   private final int touchSlop;
   private OnItemMoveListener dropListener;
   private Bitmap floatBitmap;
   /**
    * Touch y minus the dragged row's top, so the float keeps the same grip on the row as the
    * finger moves.
    */
   private int dragPoint;

   public DragSortListView( Context context, AttributeSet attrs )
   {
      super( context, attrs );
      scroller = new DragScroller( this );
      // Set through super so the auto-scroller is the only scroll listener until a caller adds
      // one.
      super.setOnScrollListener( scroller );
      flingDetector = new GestureDetector( context, new DragSortFlingListener( this ) );
      positions = new DragSortPositions( this );
      touchSlop = ViewConfiguration.get( context ).getScaledTouchSlop();
   }

   public void setDropListener( OnItemMoveListener listener )
   {
      dropListener = listener;
   }

   @Override
   public void setAdapter( ListAdapter adapter )
   {
      // The touch code and adjustItem cast the wrapper's rows, so each must be a ViewGroup whose
      // tag is the drag icon and whose first child has RelativeLayout params; null is passed
      // through unwrapped.
      super.setAdapter( adapter == null ? null : new DragSortAdapterWrapper( this, adapter ) );
   }

   /**
    * The auto-scroller keeps listening to scrolls beside the given listener.
    */
   @Override
   public void setOnScrollListener( final AbsListView.OnScrollListener listener )
   {
      // A null listener leaves the auto-scroller alone; otherwise scroll positions go to both, but
      // state changes go only to the caller's listener.
      super.setOnScrollListener( listener == null ? scroller : new AbsListView.OnScrollListener()
      {
         @Override
         public void onScrollStateChanged( AbsListView view, int scrollState )
         {
            listener.onScrollStateChanged( view, scrollState );
         }

         @Override
         public void onScroll( AbsListView view, int first, int visible, int total )
         {
            scroller.onScroll( view, first, visible, total );
            listener.onScroll( view, first, visible, total );
         }
      } );
   }

   @Override
   public boolean onInterceptTouchEvent( MotionEvent ev )
   {
      // Without a drop listener no drag ever starts and touches pass straight to the list.
      if( dropListener != null && ev.getAction() == MotionEvent.ACTION_DOWN )
      {
         int x = ( int ) ev.getX();
         int y = ( int ) ev.getY();
         int position = pointToPosition( x, y );
         // INVALID_POSITION is -1, which fails the lower bound, so touches on headers, footers or
         // no row at all are left to the list.
         if( position >= getHeaderViewsCount() && position < getCount() - getFooterViewsCount() )
         {
            View item = getChildAt( position - getFirstVisiblePosition() );
            // The row wrapper's tag is the row's drag icon; a drag starts only on it.
            View handle = ( View ) item.getTag();
            if( handle != null && handle.getVisibility() == View.VISIBLE )
            {
               int[] location = new int[2];
               handle.getLocationOnScreen( location );
               // The icon is nested inside the row, so its bounds and the touch are both compared
               // in screen coordinates.
               Rect r = new Rect( location[0], location[1], location[0] + handle.getWidth(), location[1] + handle.getHeight() );
               if( r.contains( ( int ) ev.getRawX(), ( int ) ev.getRawY() ) )
               {
                  startDragging( item, position, x, y, ( int ) ev.getRawX(), ( int ) ev.getRawY() );
                  // Returning true steals the gesture, so the rest of it comes to onTouchEvent
                  // instead of the row.
                  return true;
               }
            }
         }
      }
      return super.onInterceptTouchEvent( ev );
   }

   @Override
   public boolean onTouchEvent( MotionEvent ev )
   {
      // No drag running: the list scrolls and clicks as usual.
      if( floatView == null )
         return super.onTouchEvent( ev );

      flingDetector.onTouchEvent( ev );
      // A fling may have ended the drag already.
      if( floatView == null )
         return true;

      // ACTION_MASK strips the pointer index from multi-touch actions; other actions are still
      // consumed so the list does not scroll under the drag.
      switch( ev.getAction() & MotionEvent.ACTION_MASK )
      {
         case MotionEvent.ACTION_MOVE:
            dragFloat( ( int ) ev.getY() );
            break;
         case MotionEvent.ACTION_UP:
            drop();
            break;
         case MotionEvent.ACTION_CANCEL:
            stopDragging();
            break;
      }
      return true;
   }

   private void startDragging( View item, int position, int x, int y, int rawX, int rawY )
   {
      // The snapshot is taken before any row is resized, so it shows the row as it was.
      Bitmap bitmap = Bitmap.createBitmap( item.getWidth(), item.getHeight(), Bitmap.Config.ARGB_8888 );
      item.draw( new Canvas( bitmap ) );

      // With the list's top at screen y 200, a touch at y 350 and the row's top at 300, dragPoint
      // is 50, floatOffset 200 and the float window's y 500, exactly over the row.
      dragPoint = y - item.getTop();
      floatOffset = rawY - y;
      floatHeight = item.getHeight() / 2;
      floatGap = item.getHeight();

      floatParams = new WindowManager.LayoutParams();
      floatParams.gravity = Gravity.TOP | Gravity.LEFT;
      // The list's screen left plus the row's left, so the float starts exactly over the row; x
      // never changes afterwards.
      floatParams.x = rawX - x + item.getLeft();
      floatParams.y = y - dragPoint + floatOffset;
      floatParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
      floatParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      // Not focusable or touchable, so every touch still reaches this list while the float sits
      // over it.
      floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
      floatParams.format = PixelFormat.TRANSLUCENT;
      // No window animation, so the float appears and disappears at once.
      floatParams.windowAnimations = 0;

      ImageView v = new ImageView( getContext() );
      v.setImageBitmap( bitmap );
      windowManager = ( WindowManager ) getContext().getSystemService( Context.WINDOW_SERVICE );
      windowManager.addView( v, floatParams );
      floatView = v;
      floatBitmap = bitmap;
      // Centre of the row, since floatHeight is half its height; updateTarget looks for the row
      // under this point.
      floatPos = y - dragPoint + floatHeight;

      // Target equals source, so the dragged row is hidden but no gap opens yet.
      positions.fromPosition = position;
      positions.toPosition = position;
      dragY = y;
      // The scroll regions are the outer thirds, but never include the touch point itself.
      int height = getHeight();
      // Height 900, slop 16 and a touch at 250 give upperBound min(234, 300) = 234 and lowerBound
      // max(266, 600) = 600, so a drag begun inside the top third does not scroll until the finger
      // passes the slop; a touch nearer the top than the slop makes upperBound negative.
      upperBound = Math.min( y - touchSlop, height / 3 );
      lowerBound = Math.max( y + touchSlop, height * 2 / 3 );
      // Floored at 1 so a region that has shrunk to nothing still has a positive size.
      upperScrollRange = Math.max( upperBound, 1 );
      lowerScrollRange = Math.max( height - lowerBound, 1 );
      adjustVisibleItems();
   }

   private void dragFloat( int y )
   {
      dragY = y;
      // The same formulas as in startDragging, so the window tracks the finger and floatPos its
      // centre.
      floatParams.y = y - dragPoint + floatOffset;
      floatPos = y - dragPoint + floatHeight;
      windowManager.updateViewLayout( floatView, floatParams );
      updateTarget();

      // Mode 0 scrolls up, 1 down, -1 stops.
      int mode = y < upperBound ? 0 : y > lowerBound ? 1 : -1;
      // The scroller is restarted only when the region changes, so staying in one region keeps one
      // scroll going.
      if( mode != scroller.getCurrentMode() )
      {
         scroller.stopScrolling();
         if( mode != -1 )
            scroller.startScroll( mode );
      }
   }

   /**
    * The target is the row under the floating row's centre, kept within the adapter's rows.
    */
   private void updateTarget()
   {
      int target = pointToPosition( getWidth() / 2, floatPos );
      // Over padding, a divider or past the last row there is no position: above the first child
      // means the first visible row, anything else the last visible one.
      if( target == INVALID_POSITION )
      {
         View first = getChildAt( 0 );
         target = first != null && floatPos < first.getTop() ? getFirstVisiblePosition() : getLastVisiblePosition();
      }
      // Clamped to the adapter's own rows: with 2 headers, 10 rows and 1 footer, getCount is 13
      // and the target stays in 2..11.
      target = Math.max( getHeaderViewsCount(), Math.min( target, getCount() - getFooterViewsCount() - 1 ) );
      // Rows are resized only when the target actually changes.
      if( target != positions.toPosition )
      {
         positions.toPosition = target;
         adjustVisibleItems();
      }
   }

   private void drop()
   {
      // Both positions are made relative to the adapter's rows before stopDragging restores the
      // list, so the listener gets indices into its own data; it is called even when the row is
      // dropped where it started.
      int from = positions.fromPosition - getHeaderViewsCount();
      int to = positions.toPosition - getHeaderViewsCount();
      stopDragging();
      if( dropListener != null && to >= 0 )
         dropListener.onItemMoved( from, to );
   }

   /**
    * Fling-remove: the floating row is thrown away and the row goes back to its place; nothing
    * is moved.
    */
   final void removeItem()
   {
      stopDragging();
   }

   private void stopDragging()
   {
      scroller.stopScrolling();
      if( floatView != null )
      {
         // The window is removed and the image cleared before the bitmap is recycled, so nothing
         // draws a recycled bitmap; the null checks make a second call skip this work.
         windowManager.removeView( floatView );
         ( ( ImageView ) floatView ).setImageDrawable( null );
         floatView = null;
      }
      if( floatBitmap != null )
      {
         floatBitmap.recycle();
         floatBitmap = null;
      }
      // With floatView now null, every visible row gets back its own height and visibility.
      adjustVisibleItems();
   }

   private void adjustVisibleItems()
   {
      int first = getFirstVisiblePosition();
      for( int i = 0; i < getChildCount(); i++ )
      {
         int position = first + i;
         // Header and footer views are skipped; only adapter rows are resized.
         if( position >= getHeaderViewsCount() && position < getCount() - getFooterViewsCount() )
            adjustItem( position, getChildAt( i ) );
      }
   }

   /**
    * Sizes a row wrapper for the drag: the dragged row is hidden (a sliver once it is away from its
    * place) and the target row grows by the floating row's height, the gap on the side the
    * dragged row comes from. Without a drag every row has its own height.
    */
   final void adjustItem( int position, View itemView )
   {
      // The wrapper holds the adapter's view as its first child; only the wrapper is resized,
      // while the child keeps its own size.
      View child = ( ( ViewGroup ) itemView ).getChildAt( 0 );
      int height = ViewGroup.LayoutParams.WRAP_CONTENT;
      int visibility = View.VISIBLE;
      boolean gapAbove = false;
      if( floatView != null )
      {
         int from = positions.fromPosition;
         int to = positions.toPosition;
         if( position == from )
         {
            visibility = View.INVISIBLE;
            // Once the target moves away the hidden source row collapses to 1 px, so the only gap
            // is the one at the target.
            if( to != from )
               height = 1;
         }
         else if( position == to )
         {
            // Measured at the list's inner width with no height limit to get the row's natural
            // height; an 80 px row with floatGap 100 becomes a 180 px wrapper.
            child.measure( MeasureSpec.makeMeasureSpec( getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY ),
                  MeasureSpec.makeMeasureSpec( 0, MeasureSpec.UNSPECIFIED ) );
            height = child.getMeasuredHeight() + floatGap;
            // Dragging upward puts the gap above the row by pinning the child to the wrapper's
            // bottom; dragging downward clears that rule, so the child sits at the top with the
            // gap below.
            gapAbove = to < from;
         }
      }

      ViewGroup.LayoutParams lp = itemView.getLayoutParams();
      // Params are set only on a change, since setLayoutParams requests a new layout each time.
      if( lp.height != height )
      {
         lp.height = height;
         itemView.setLayoutParams( lp );
      }
      itemView.setVisibility( visibility );

      RelativeLayout.LayoutParams childParams = ( RelativeLayout.LayoutParams ) child.getLayoutParams();
      childParams.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM, gapAbove ? RelativeLayout.TRUE : 0 );
      child.setLayoutParams( childParams );
   }

   /**
    * Applies the auto-scroll distance that DragScroller adds to scrollOffset.
    */
   @Override
   protected void layoutChildren()
   {
      if( scrollOffset != 0 )
      {
         // Keeping the first visible position and moving its top by scrollOffset scrolls the rows:
         // a top of -20 and an offset of -15 give -35, so the rows move 15 px up.
         View first = getChildAt( 0 );
         if( first != null )
            setSelectionFromTop( getFirstVisiblePosition(), first.getTop() + scrollOffset );
         // Cleared before the base layout so each distance is applied only once.
         scrollOffset = 0;
      }
      super.layoutChildren();
      // The rows under the float have moved, so the target is recomputed after every layout during
      // a drag.
      if( floatView != null )
         updateTarget();
   }
}
