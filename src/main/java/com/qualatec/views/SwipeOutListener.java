/*
 * Callbacks for swipes beyond the pager's ends, one per direction.
 */
package com.qualatec.views;

/**
 * Told by SwipeOutViewPager when the user swipes past its first or last page.
 */
public interface SwipeOutListener
{
  void onSwipeOutBackward();

  void onSwipeOutForward();
}
