/*
 * Entry point of a spring. run calls SpringItService; on success it attaches a SpringItCallback
 * listener to the activity, otherwise it posts SpringItErrorTask to the UI thread. The error path
 * goes through runOnUiThread, so run itself does not need the UI thread.
 */
package com.qualatec.alarms;

import android.text.TextUtils;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.fragments.ModelCallback;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.block.Block;

import java.util.ArrayList;

public final class SpringItTask implements Runnable {
	final QualatecActivity activity;
	final ModelCallback fragment;//may be null
	final String message;
	/**
	 * Null or empty means the spring is not shared.
	 */
	final ArrayList services;//may be null
	final BlockPreviewModel model;
	final String source;
	
	public SpringItTask(BlockPreviewModel creator, String source, QualatecActivity activity, ModelCallback fragment, ArrayList services, String message) {
		this.model = creator;
		this.source = source;
		this.activity = activity;
		this.fragment = fragment;
		this.services = services;
		this.message = message;
	}

	@Override
	public final void run() {
		final Block springed = SpringItService.springIt(model, source);
		
		// A block without a uuid also counts as a failure.
		if(springed != null && !TextUtils.isEmpty(springed.uuid)) {
			activity.attachListener(new SpringItCallback(this, springed));
		} else {
			activity.runOnUiThread(new SpringItErrorTask(this));
		}
	}
}
