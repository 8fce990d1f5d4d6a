/*
 * UI step posted by SavePhotoTask before attaching: it hides the type list, shows the progress
 * indicator and sets the saving-photo status.
 */
package com.qualatec.activities;

import android.view.View;

import com.qualatec.R;

final class ShowSavingRunnable implements Runnable {
  final SavePhotoTask task;

	ShowSavingRunnable(SavePhotoTask	task)	{
		this.task	=	task;
	}

	@Override public final void run()	{
		task.activity3.typeList.setVisibility(View.GONE);
		task.activity3.progressTypes.setVisibility(View.VISIBLE);
		task.activity3.statusText.setText(task.activity3.getString(R.string.process_saving_photo));
	}
}
