/*
 * Swallows every touch while the activity's slideout is closed by intercepting and consuming it,
 * so child views receive none. When the slideout is open, normal FrameLayout handling applies.
 */
package com.qualatec.activities;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

final class SlideoutInterceptLayout extends FrameLayout {
	
	final QualatecActivity activity;
	
	SlideoutInterceptLayout(QualatecActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true intercepts the event, so children never see it while slideoutOpen is
		// false.
		return !activity.slideoutOpen 
				? true : super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		return !activity.slideoutOpen 
				? true : super.onTouchEvent(event);
	}

}
