package com.freescrollview;

/**
 * Stand-in (no public library has this name): told each new scroll position of a FreeScrollView.
 */
public abstract class ScrollPositionListener {
    public abstract void onScrollChanged(int horizontal, int vertical);
}
