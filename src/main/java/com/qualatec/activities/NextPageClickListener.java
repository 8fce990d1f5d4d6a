/*
 * Click handler that moves the attachment gallery forward by showing the current page index plus
 * one.
 */
package com.qualatec.activities;

import android.view.View;

final class NextPageClickListener implements View.OnClickListener {
  final AttachmentGalleryActivity activity;

	NextPageClickListener(AttachmentGalleryActivity	activity)	{
		this.activity	=	activity;
	}

	@Override public final void onClick(View	v)	{
		activity.showPage(activity.pager.getCurrentItem() + 1);
	}
}
