/*
 * Reports whether a gesture is mainly horizontal: scrolls and flings return true only when the X
 * component is larger in magnitude than the Y component. For example, distanceX -12 with distanceY
 * 5 counts as horizontal, while equal magnitudes do not.
 */
package com.qualatec.views;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The gesture listener just determines which gesture is occurring.
 *
 */
final class PagerSwipeGestureDetector extends GestureDetector.SimpleOnGestureListener
{
   final SpringViewPager pager;

   PagerSwipeGestureDetector( SpringViewPager pager )
   {
      this.pager = pager;
   }

   @Override
   public final boolean onScroll( MotionEvent e1, MotionEvent e2, float distanceX, float distanceY )
   {
      return Math.abs( distanceX ) > Math.abs( distanceY );
   }

   @Override
   public final boolean onFling( MotionEvent e1, MotionEvent e2, float velocityX, float velocityY )
   {
      return Math.abs( velocityX ) > Math.abs( velocityY );
   }
}
