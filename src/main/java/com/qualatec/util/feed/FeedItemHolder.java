/*
 * Plain bag of public fields with no behaviour, holding a row's id and its child views; nothing
 * here fills them, so each field stays null until whoever binds the row assigns it.
 */
package com.qualatec.util.feed;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The child views of a feed row, kept as the row's tag by BlockItemBinder.
 */
public final class FeedItemHolder {
    public String id;
    public RelativeLayout textContainer;
    public TextView titleIcon;
    public TextView title;
    public TextView subtitle;
    public TextView typeIcon;
    public ImageView image;
    public TextView text;
    public TextView username;
    public View avatarTrim;
    public ImageView collabImage;
    public View privacyLock;
    public View springit;
    public View springitLarge;
    public View galleryOverlay;
    public View galleryCheck;
    public View galleryProgress;
}
