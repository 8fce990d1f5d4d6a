package com.qualatec.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SwipeOutViewPager extends ViewPager
{
  /**
   * The x value where the screen was first touched
   */
  private float touchDownX = 0;
  
  /**
   * The listener for swipe out events
   */
  private SwipeOutListener swipeOutListener;
  
  public SwipeOutViewPager(Context context)
  {
    super(context);
  }
  
  public SwipeOutViewPager(Context context, AttributeSet attrs)
  {
    super(context, attrs);    
  }
  
  
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    //If we're on the first or last page, look for swipe outs
    if (getCurrentItem() == 0 ||
        getCurrentItem() == getAdapter().getCount() - 1)
    {
      switch (event.getAction() & MotionEvent.ACTION_MASK)
      {
        case MotionEvent.ACTION_DOWN:
          touchDownX = event.getX();
          break;
        //On up, see if there was a swipe out
        case MotionEvent.ACTION_UP:
          boolean swipeFound = false;
          //If we're on the first page, see if the touch moved to the right before lifting
          if (getCurrentItem() == 0) 
          {
            // On the first page any net rightward movement, however small, counts as a swipe out;
            // no threshold applies.
            if (event.getX() > touchDownX)
            {
              swipeFound = true;
              // swipeOutListener must be set before a swipe on an edge page, or this throws.
              swipeOutListener.onSwipeOutBackward();
            }
          }else
          {
            if (event.getX() < touchDownX)
            {
              swipeFound = true;
              swipeOutListener.onSwipeOutForward();
            }
            
          }
          //Reset the x down pos
          if (!swipeFound)
            touchDownX = 0;
          break;
      }
    }
    // The pager always receives the event too, so normal paging still works on edge pages.
    return super.onTouchEvent(event);
  }
  
  /**
   * Sets listener for swipe out events
   * @param swipeOutListener - The listener to use for events
   */
  public void setOnSwipeOutListener(SwipeOutListener swipeOutListener)
  {
    this.swipeOutListener = swipeOutListener;
  }
  
}
