/*
 * Re-exports four R.dimen ids under this class, each field copying the R.dimen value of the same
 * name, so a dimension removed from the resources makes this class fail to compile.
 */
package com.qualatec;

/**
 * Dimension resource ids, as aapt numbers them in R.dimen.
 */
public final class DimenRes
{
    public static final int fpv_media_slide_height = R.dimen.fpv_media_slide_height;
    public static final int image_size_small = R.dimen.image_size_small;
    public static final int spring_dialog_width_tablet = R.dimen.spring_dialog_width_tablet;
    public static final int widget_button_width = R.dimen.widget_button_width;
}
