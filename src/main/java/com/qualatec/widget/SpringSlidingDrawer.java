package com.qualatec.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.qualatec.util.DeviceUtils;

/**
 * LinearLayout that claims a vertical drag once it passes the paging touch slop, on Honeycomb or
 * later only.
 */
public class SpringSlidingDrawer extends LinearLayout {
	
	/**
	 * the touch listener for touch down events
	 */
	public OnTouchDownListener touchDownListener;
	
	/**
	 * the touch listener for touch move events
	 */
	public OnTouchMoveListener touchMoveListener;
	
	/**
	 * the touch listener for touch cancel/up events
	 */
	public OnTouchCancelListener touchCancelListener;
	
	/**
	 * the minimum distance between the down event and a move event for the move to be tracked
	 */
	private int touchSlop;
	
	/**
	 * the Y position of the touch down event
	 */
	private float downY;
	
	/**
	 * whether or not we are tracking this gesture
	 */
	private boolean tracking;
	
	/**
	 * While locked, only ACTION_DOWN is processed; other events just refresh downY and are never
	 * claimed.
	 */
	private boolean locked;

	public SpringSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);

		initTouchSlop(context);
	}

	public SpringSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initTouchSlop(context);
	}
	
	private void initTouchSlop(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
	}
	
	private void logState(String message) {
		Log.d("qualatec_SpringSlidingDrawer",
			message
				+ " - " 
				+ (tracking ? " tracking" : " not tracking"));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return handleTouch(event) || super.onInterceptTouchEvent(event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// From Honeycomb on every event is reported handled, so later events in the gesture keep
		// arriving here.
		final boolean handled = super.dispatchTouchEvent(event);
		if (DeviceUtils.isHoneycombOrLater()) {
			return true;
		}
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return handleTouch(event) || super.onTouchEvent(event);
	}
	
	/**
	 * Tracks a vertical drag once it moves further than the touch slop from the down position.
	 */
	private boolean handleTouch(MotionEvent event) {
		// Older devices never intercept, so children get all touches.
		if (!DeviceUtils.isHoneycombOrLater()) {
			return false;
		}
		
		final int action = event.getAction();		
		if (locked && action != MotionEvent.ACTION_DOWN) {
			recordDownY(event);
			return false;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			logState("Action down");
			recordDownY(event);
			break;
		case MotionEvent.ACTION_MOVE:
			// Once tracking starts it stays on for the rest of the gesture, whatever the distance.
			if (tracking || Math.abs(downY - event.getY()) >= this.touchSlop) {
				tracking = true;
				logState("Action move");
			}
			break;
		case MotionEvent.ACTION_CANCEL: 
		case MotionEvent.ACTION_UP:
			logState("Action " + (action == MotionEvent.ACTION_CANCEL ? "cancel" : "up"));
			if (tracking) {
				tracking = false;
			}
			break;
		}
		// Returning true while tracking lets onInterceptTouchEvent take the gesture from children.
		return tracking;
	}
	
	private void recordDownY(MotionEvent event) {
		downY = event.getY();
	}

	public void setOnTouchDownListener(OnTouchDownListener listener) {
		this.touchDownListener = listener;
	}
	
	public void setOnTouchMoveListener(OnTouchMoveListener listener) {
		this.touchMoveListener = listener;
	}
	
	public void setOnTouchCancelListener(OnTouchCancelListener listener) {
		this.touchCancelListener = listener;
	}
	
	public void setLocked(boolean locked) {
		this.locked = locked;
	}
}
