/*
 * Background task that attaches the chosen photo to a new block and opens that block. loadData
 * first posts ShowSavingRunnable to the UI thread, then attaches the image, passing a
 * CreateFromImageCallback. The completion callbacks report the outcome.
 */
package com.qualatec.activities;

import android.util.Log;
import android.view.View;

import com.qualatec.R;
import com.qualatec.activities.creators.AttachmentUtils;
import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.models.block.Block;
import com.qualatec.util.ExceptionHandler;
import com.qualatec.util.widgets.AlertDialogs;

final class SavePhotoTask extends BackgroundTask {
  final CreateFromImageActivity activity3;

	SavePhotoTask(CreateFromImageActivity	activity3, QualatecActivity	activity)	{
		super(activity);
		this.activity3	=	activity3;
	}

	@Override public final Object loadData()	{
		activity3.runOnUiThread(new ShowSavingRunnable(this));
		
		// A set imageFile takes precedence; imageUri is used only when there is no file.
		return	(activity3.imageFile != null)
				? AttachmentUtils.attachPhoto(activity3, null, activity3.imageFile, false, new CreateFromImageCallback(activity3))
				: AttachmentUtils.attachPhoto(activity3, null, activity3.imageUri, false, new CreateFromImageCallback(activity3));
	}

	@Override public final void onLoadComplete(Object	result)	{
		Block newBlock = (Block) result;
		
		// A null result means no block was produced: the user sees an alert, and the activity
		// still finishes below.
		if (newBlock != null)	{
			MixpanelHelper.trackCreateBlock(activity3.getSelf(), activity3.getSelf().getActivityOrigin(), "Audio", newBlock);
			activity3.statusText.setText(activity3.getString(R.string.success_saved_photo));
			activity3.openBlockByUuid(newBlock.uuid);
		} else {
			AlertDialogs.showMessage(activity3, activity3.getString(R.string.error_attaching_photo));
		}
		activity3.finish();
	}

	@Override public final void onLoadFailed(Exception	exception)	{
		// On failure the activity stays open and the type list and progress visibility set by
		// ShowSavingRunnable are reversed, so the user can try again.
		activity3.statusText.setText(activity3.getString(R.string.error_saving_photo));
		activity3.typeList.setVisibility(View.VISIBLE);
		activity3.progressTypes.setVisibility(View.GONE);
		Log.e("CreateFromImageActivity", "Photo couldn't be attached to block", exception);
		ExceptionHandler.writeStack(exception);
	}
}
