package com.qualatec.activities;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.qualatec.R;

final class SlideoutTouchLayout extends FrameLayout {
	
	final QualatecActivity activity;
	
	SlideoutTouchLayout(QualatecActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Check to see if the event was in eligible coords to be forwarded
		// on to the slideout nav container
		if (activity.slideoutOpen) {
			
			// Get the content screen offset relative to the nav container
			activity.contentScreen.getLocationOnScreen(activity.tempLocation);
			// Both locations are written into activity-owned arrays, so this is not safe to call
			// concurrently.
			activity.slideoutNavContainer.getLocationOnScreen(activity.screenLocation);
			// The offset maps content coordinates into nav coordinates, e.g. content at x 300, nav
			// at x 0, gives an offset of 300.
			int xOffset = activity.tempLocation[0] - activity.screenLocation[0];
			int yOffset = activity.tempLocation[1] - activity.screenLocation[1];
			
			// Check to see if the event coordinates are within the region of 
			// the navigation container
			float x = event.getX() + xOffset;
			// A touch at x 10 in the content becomes x 310 relative to the nav container.
			float y = event.getY() + yOffset;
			float rightEdge = getResources()
					.getDimension(R.dimen.slideout_nav_width);
			int bottomBound = activity.slideoutNavContainer.getHeight();
			// The region is half-open: x from 0 up to the nav width, y from 0 up to the container
			// height.
			if (x >= 0 && x < rightEdge && y >= 0 && y < bottomBound) {
				// Forward the event and consume it
				event.offsetLocation(xOffset, yOffset);
				// The event itself is shifted before dispatch, so the nav container receives
				// coordinates in its own space.
				return activity.slideoutNavContainer.dispatchTouchEvent(event);
			}
		}
		
		// Touches outside the nav region, or with the slideout closed, get default handling.
		return super.onTouchEvent(event);
	}

}
