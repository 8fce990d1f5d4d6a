/*
 * Runnable that scales a view horizontally to one minus the given amount, pivoting on its right
 * edge. For example, 0.25 leaves 75% of the width, anchored right.
 */
package com.qualatec.activities;

import android.view.View;

final class ScaleOutRunnable implements Runnable {
    final View view;
    final float scale;

	ScaleOutRunnable(final View    view, float scale)	{
          this.view	  =	view;
          this.scale  = scale;
	}

	@Override public final void run()	{
          if (view.getPivotX() !=
              view.getMeasuredWidth()) {
            view.setPivotX(view.
                getMeasuredWidth());
          }
          view.setScaleX(1f - scale);
	}
}
