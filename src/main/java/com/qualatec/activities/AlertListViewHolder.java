/*
 * Holds the views and text buffers for one alert row in a list, plus the row's uuid, which getUuid
 * exposes through HasUuid.
 */
package com.qualatec.activities;

import android.database.CharArrayBuffer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.util.HasUuid;

public class AlertListViewHolder implements HasUuid {
    View entireContainer;

    ImageView category;
    /**
     * Each text view gets its own buffer, created once per holder with an initial capacity of 256
     * chars.
     */
    final CharArrayBuffer categoryBuf = new CharArrayBuffer(256);

    TextView title;
    final CharArrayBuffer titleBuf = new CharArrayBuffer(256);

    TextView subtitle;
    final CharArrayBuffer subtitleBuf = new CharArrayBuffer(256);

    ImageView image;
    LinearLayout imageContainer;

    String uuid;

    public String getUuid() {
        return uuid;
    }
}
