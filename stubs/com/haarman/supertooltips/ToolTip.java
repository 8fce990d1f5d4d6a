package com.haarman.supertooltips;

import android.view.View;

/**
 * Stand-in for ToolTip of SuperToolTips (old com.haarman package, served under no matching name):
 * what a tooltip shows, its colour and how it appears.
 */
public class ToolTip {
    public static final int ANIMATIONTYPE_FROMMASTERVIEW = 101;
    public static final int ANIMATIONTYPE_FROMTOP = 102;

    View contentView;
    int color;
    int animationType = ANIMATIONTYPE_FROMMASTERVIEW;

    public ToolTip withContentView(View view) {
        contentView = view;
        return this;
    }

    public ToolTip withColor(int tooltipColor) {
        color = tooltipColor;
        return this;
    }

    public ToolTip withAnimationType(int type) {
        animationType = type;
        return this;
    }
}
