/*
 * Image URL plus target size; equality and string form depend on the URL alone.
 */
package com.qualatec.util;

import android.text.TextUtils;

public final class ImageRequest {
    public int width, height;
    public String url;

    public ImageRequest(String url, int width, int height) {
        this.url = url;
        // Both sizes pass through UiUtils.roundUpToMultipleOf50.
        this.width = UiUtils.roundUpToMultipleOf50(width);
        this.height = UiUtils.roundUpToMultipleOf50(height);
    }

    @Override
    public String toString() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        // Requests with the same URL but different sizes compare equal.
        return o instanceof ImageRequest ? TextUtils.equals(((ImageRequest) o).url, url) : false;
    }
}
