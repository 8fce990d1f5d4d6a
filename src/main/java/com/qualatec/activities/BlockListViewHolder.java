/*
 * Holds the views for one block row in a list, with its uuid exposed through HasUuid. The checkbox
 * and header each sit beside a ViewStub, so those views can be inflated only when a row needs
 * them.
 */
package com.qualatec.activities;

import android.database.CharArrayBuffer;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualatec.util.HasUuid;

public class BlockListViewHolder implements HasUuid {
    CheckBox checkbox;
    ViewStub checkboxStub;

    ImageView typeImage;

    TextView header;
    ViewStub headerStub;

    TextView title;
    final CharArrayBuffer titleBuf = new CharArrayBuffer(256);

    TextView subtitle;
    final CharArrayBuffer subtitleBuf = new CharArrayBuffer(256);

    TextView extra;

    LinearLayout imageContainer;
    ImageView image;

    String uuid;

    public String getUuid() { return uuid; }
}
