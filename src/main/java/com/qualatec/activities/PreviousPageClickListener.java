/*
 * Click handler that moves the attachment gallery back by showing the current page index minus
 * one.
 */
package com.qualatec.activities;

import android.view.View;

final class PreviousPageClickListener implements View.OnClickListener {
  final AttachmentGalleryActivity activity;

	PreviousPageClickListener(AttachmentGalleryActivity	activity)	{
		this.activity	=	activity;
	}

	@Override public final void onClick(View	v)	{
		activity.showPage(activity.pager.getCurrentItem() - 1);
	}
}
