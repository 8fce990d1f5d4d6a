package com.haarman.supertooltips;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Stand-in for ToolTipView of SuperToolTips: shows the tooltip's content below its anchor view
 * (above it when there is no room below, at the top when there is no anchor). A click removes it
 * and tells the listener.
 */
public class ToolTipView extends FrameLayout implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener {

    public interface OnToolTipViewClickedListener {
        void onToolTipViewClicked(ToolTipView toolTipView);
    }

    private final ToolTip toolTip;
    private final View anchor;
    private OnToolTipViewClickedListener listener;

    ToolTipView(Context context, ToolTip toolTip, View anchor) {
        super(context);
        this.toolTip = toolTip;
        this.anchor = anchor;
        // Only a flat background colour is set here, so the tooltip is a plain box; SuperToolTips
        // itself draws the tooltip with a pointer arrow aimed at its view.
        setBackgroundColor(toolTip.color);
        if (toolTip.contentView != null) {
            addView(toolTip.contentView);
        }
        setOnClickListener(this);
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    public void setOnToolTipViewClickedListener(OnToolTipViewClickedListener clickedListener) {
        listener = clickedListener;
    }

    @Override
    public boolean onPreDraw() {
        getViewTreeObserver().removeOnPreDrawListener(this);
        View parent = (View) getParent();
        if (parent == null) {
            return true;
        }
        float x = (parent.getWidth() - getWidth()) / 2f;
        float y = 0;
        if (anchor != null) {
            int[] at = new int[2];
            int[] origin = new int[2];
            anchor.getLocationOnScreen(at);
            parent.getLocationOnScreen(origin);
            x = Math.max(0, Math.min(parent.getWidth() - getWidth(), at[0] - origin[0] + (anchor.getWidth() - getWidth()) / 2f));
            y = at[1] - origin[1] + anchor.getHeight();
            if (y + getHeight() > parent.getHeight()) {
                y = at[1] - origin[1] - getHeight();
            }
        }
        setX(x);
        setY(y);
        if (toolTip.animationType == ToolTip.ANIMATIONTYPE_FROMTOP) {
            setTranslationY(-getHeight());
            animate().translationY(y - getTop());
        } else {
            setAlpha(0f);
            animate().alpha(1f);
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (listener != null) {
            listener.onToolTipViewClicked(this);
        }
    }
}
