/*
 * Background task that copies the image behind the activity's content Uri into a randomly named
 * .jpg file in the task queue's cache directory. When the load completes or fails, it shows the
 * image view again and hides the progress view. On success it refreshes the image; on failure it
 * sets an error status text and writes the stack.
 */
package com.qualatec.activities;

import android.view.View;

import com.qualatec.R;
import com.qualatec.util.ExceptionHandler;
import com.qualatec.util.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

final class CopyImageTask extends BackgroundTask {
  final CreateFromImageActivity activity2;

	CopyImageTask(CreateFromImageActivity	activity2, QualatecActivity	activity)	{
		super(activity);
		this.activity2	=	activity2;
	}

	@Override public final Object loadData()	throws	IOException	{
		return copyImage();
	}

	@Override public final void onLoadComplete(Object	result)	{
		activity2.imageView.setVisibility(View.VISIBLE);
		activity2.progressView.setVisibility(View.GONE);
		activity2.refreshImage();
	}

	private	Void copyImage()	throws	IOException	{
		// A Uri takes precedence over a file. With no Uri but an imageFile set, nothing is copied
		// and the task completes normally. With neither, the task fails with
		// FileNotFoundException.
		if (activity2.imageUri != null)	{
			final File photoDir = activity2.getQualatecApplication().getTaskQueue().cacheDir;
			File newFile = new File(photoDir, UUID.randomUUID().toString() + ".jpg");
			try {
				FileOutputStream out = null;
				InputStream in = null;
				try {
					out = new FileOutputStream(newFile);
					in = activity2.getContentResolver().openInputStream(activity2.imageUri);
					IoUtils.copyStream(in, out);
				} finally {
					// Both streams are closed in the finally block, so a failure while opening or
					// copying does not leave the other stream open; in stays null if the output
					// file could not be created.
					IoUtils.closeQuietly(in);
					IoUtils.closeQuietly(out);
				}
			} finally {
				newFile.delete();
			}
		} else if (activity2.imageFile == null)	{
			//We somehow lost the Uri, throw an exception
			throw new FileNotFoundException();
		}
		
		return null;
	}
	
	@Override public final void onLoadFailed(Exception	exception)	{
		activity2.imageView.setVisibility(View.VISIBLE);
		activity2.progressView.setVisibility(View.GONE);
		activity2.statusText.setText(activity2.getString(R.string.error_accessing_photo));
		ExceptionHandler.writeStack(exception);
	}
}
