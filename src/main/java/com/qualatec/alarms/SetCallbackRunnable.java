/*
 * Runs a failed ImageCacheTask's callback with the task's view so the caller still hears back;
 * ImageCacheTask posts it to the UI thread only when the callback is non-null.
 */
package com.qualatec.alarms;

import android.util.Log;

final class SetCallbackRunnable implements Runnable {
	final ImageCacheTask task;

	SetCallbackRunnable(ImageCacheTask paramImageCacheTask) {
		this.task = paramImageCacheTask;
	}

	public final void run() {
		if ((this.task.callback != null) && (this.task.view != null))
			this.task.callback.accept(this.task.view);
		else
			Log.e("ImageLibrary", "Cannot perform onSet callback after download image error: " + this.task.imageUrl);
	}
}
