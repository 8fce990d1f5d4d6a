/*
 * Runnable that sets a view's horizontal scale with its pivot at the left edge, so the view grows
 * or shrinks from x = 0.
 */
package com.qualatec.activities;

import android.view.View;

final class ScaleInRunnable implements Runnable {
    final View view;
    final float scale;

	ScaleInRunnable(final View    view, float scale)	{
          this.view	  =	view;
          this.scale  = scale;
	}

	@Override public final void run()	{
          if (view.getPivotX() !=
              0) {
            view.setPivotX(0);
          }
          view.setScaleX(scale);
	}
}
