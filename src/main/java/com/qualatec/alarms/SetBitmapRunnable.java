/*
 * Applies a loaded bitmap to a view only while the view still carries the requested tag, then
 * reports the view to the callback. An ImageView gets the bitmap as its image after
 * library.clearImage; any other view gets it as a background tiled in both directions.
 */
package com.qualatec.alarms;

import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.qualatec.util.EntityUtil;
import com.qualatec.util.ViewAction;

final class SetBitmapRunnable implements Runnable {
	final ImageLibrary library;
	final Object tag;
	final View view;
	final Bitmap bitmap;
	final ViewAction callback;

	SetBitmapRunnable(ImageLibrary paramImageLibrary, Object paramObject, View paramView, Bitmap paramBitmap, ViewAction paramViewAction) {
		this.library = paramImageLibrary;
		this.tag = paramObject;
		this.view = paramView;
		this.bitmap = paramBitmap;
		this.callback = paramViewAction;
	}

	public final void run() {
		// A null tag applies the bitmap unconditionally; a tag that differs by UUID means the view
		// was reused, so nothing happens, and the callback does not run either.
		if ((this.tag == null) || (EntityUtil.equalByUuid(this.tag, this.view.getTag()))) {
			if ((this.view instanceof ImageView)) {
				ImageView localImageView = (ImageView) this.view;
				this.library.clearImage(localImageView);
				localImageView.setImageBitmap(this.bitmap);
			} else {
				BitmapDrawable localBitmapDrawable = new BitmapDrawable(this.bitmap);
				localBitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
				this.view.setBackgroundDrawable(localBitmapDrawable);
			}
			if (this.callback != null)
				this.callback.accept(this.view);
		}
	}
}
