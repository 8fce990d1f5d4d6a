/*
 * Mutable holder pairing an ImageRequest with an ImageView.
 */
package com.qualatec.util;

import android.widget.ImageView;

public final class ViewImageRequest {
    public ImageRequest request;
    public ImageView imageView;

    public ViewImageRequest(ImageRequest request, ImageView view) {
        this.request = request;
        this.imageView = view;
    }
}
