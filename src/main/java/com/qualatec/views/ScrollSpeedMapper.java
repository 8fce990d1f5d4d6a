/*
 * Scales a scroll input linearly by the list view's scrollSpeedFactor, so a factor of 2 maps 0.5
 * to 1.0.
 */
package com.qualatec.views;

final class ScrollSpeedMapper implements ScrollInterpolator {
    final DragSortListView scaleOwner;

    ScrollSpeedMapper(DragSortListView listView) {
        scaleOwner = listView;
    }

    @Override
    public final float interpolate(float input) {
        return scaleOwner.scrollSpeedFactor * input;
    }
}
