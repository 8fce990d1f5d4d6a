/*
 * Sets how a view's bitmap background is tiled or stretched, using a style string fixed at
 * construction. UiUtils.applyBackgroundPattern hands it to the task queue as the ViewAction for a
 * pattern image.
 */
package com.qualatec.util;

import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;

final class BackgroundStyler implements ViewAction {
	final String styleName;
	
	BackgroundStyler(String style) {
		this.styleName = style;
	}
	
	@Override
	public final void accept(Object record) {
		// The record must be a View; any other object throws ClassCastException here.
		View view = (View) record;
		
		// Views whose background is not a BitmapDrawable are left alone and are not invalidated.
		if (view.getBackground() instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) view.getBackground();
			if ("pattern".equals(styleName)) {
                bitmapDrawable.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
            } else if ("class-image".equals(styleName)) {
                // Null tile modes turn tiling off, so the bitmap is drawn once instead of
                // repeated.
                bitmapDrawable.setTileModeXY(null, null);
            } else if ("image".equals(styleName)) {
            	((BitmapDrawable) view.getBackground()).setTileModeXY(null, null);
            	((BitmapDrawable) view.getBackground()).setGravity(Gravity.FILL);
            }
			
			// The view is redrawn and re-laid out even when the style matched no case.
			view.invalidate();
			view.requestLayout();
        }
	}
}
