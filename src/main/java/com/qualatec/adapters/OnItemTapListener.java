/*
 * Receives page taps from MediaPagerAdapter listeners instead of opening the gallery.
 */
package com.qualatec.adapters;

public interface OnItemTapListener {
   void onItemTap();
}
