/*
 * Touch listener that claims ACTION_MOVE events and returns false for every other action, so those
 * reach the view's own handling.
 */
package com.qualatec.util;

import android.view.MotionEvent;
import android.view.View;

public final class MoveTouchListener
  implements View.OnTouchListener
{
  // consumes move events only
  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    return paramMotionEvent.getAction() == MotionEvent.ACTION_MOVE;
  }
}
