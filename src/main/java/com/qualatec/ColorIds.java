/*
 * Re-exports three R.color ids under this class; each field simply copies the R.color value of the
 * same name.
 */
package com.qualatec;

/**
 * Color resource ids, as aapt numbers them in R.color.
 */
public final class ColorIds
{
    public static final int home_icon_blue_solid = R.color.home_icon_blue_solid;
    public static final int off_black = R.color.off_black;
    public static final int tooltip_yellow = R.color.tooltip_yellow;
}
