/*
 * Re-exports seven R.drawable ids under this class: two rounded icon button backgrounds and five
 * preboarding images. Each field copies the R.drawable value of the same name, so it always
 * matches R, and a drawable removed from the resources makes this class fail to compile.
 */
package com.qualatec;

/**
 * Drawable resource ids, as aapt numbers them in R.drawable.
 */
public final class DrawableRes
{
    public static final int bg_btn_rounded_icon_green = R.drawable.bg_btn_rounded_icon_green;
    public static final int bg_btn_rounded_icon_red = R.drawable.bg_btn_rounded_icon_red;
    public static final int preboarding_enhance = R.drawable.preboarding_enhance;
    public static final int preboarding_follow = R.drawable.preboarding_follow;
    public static final int preboarding_organize = R.drawable.preboarding_organize;
    public static final int preboarding_remember = R.drawable.preboarding_remember;
    public static final int preboarding_sync = R.drawable.preboarding_sync;
}
