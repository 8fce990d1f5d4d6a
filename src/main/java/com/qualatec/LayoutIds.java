/*
 * Re-exports the R.layout ids of the app's screens, fragments, tooltips and widgets under this
 * class. Each field only copies the R.layout value of the same name, so it and R always agree. A
 * layout removed from the resources makes this class fail to compile, and a new layout needs a
 * field here only if callers reach it through this class rather than through R.
 */
package com.qualatec;

/**
 * Layout resource ids, as aapt numbers them in R.layout.
 */
public final class LayoutIds
{
    public static final int combo_box_selector = R.layout.combo_box_selector;
    public static final int feed_item_progress = R.layout.feed_item_progress;
    /**
     * Same id as R.layout.fpv_activity, the layout FPVActivity.showBlock inflates directly through
     * R before it adds or finds the fragment in it.
     */
    public static final int fpv_activity = R.layout.fpv_activity;
    public static final int fpv_feed_category_spinner_text = R.layout.fpv_feed_category_spinner_text;
    /**
     * Same id as R.layout.fpv_notfound, the screen FPVActivity.setUpSlideout shows when there is
     * no id, no stored block and no network, or nothing to load.
     */
    public static final int fpv_notfound = R.layout.fpv_notfound;
    public static final int notebook_filter_fragment = R.layout.notebook_filter_fragment;
    public static final int notebook_filter_item = R.layout.notebook_filter_item;
    public static final int notebook_introduction_fragment = R.layout.notebook_introduction_fragment;
    public static final int notebook_pager_fragment = R.layout.notebook_pager_fragment;
    public static final int notebook_settings_fragment = R.layout.notebook_settings_fragment;
    public static final int photo_media_fragment = R.layout.photo_media_fragment;
    public static final int preboarding_fragment = R.layout.preboarding_fragment;
    public static final int preboarding_fragment_page = R.layout.preboarding_fragment_page;
    public static final int sign_up_email_fragment = R.layout.sign_up_email_fragment;
    public static final int sign_up_selector_fragment = R.layout.sign_up_selector_fragment;
    public static final int splash_screen = R.layout.splash_screen;
    public static final int tooltip_above = R.layout.tooltip_above;
    public static final int tooltip_below = R.layout.tooltip_below;
    public static final int video_media_fragment = R.layout.video_media_fragment;
    public static final int widget_configure_all = R.layout.widget_configure_all;
    public static final int widget_large = R.layout.widget_large;
    public static final int widget_list = R.layout.widget_list;
    public static final int widget_small = R.layout.widget_small;
}
