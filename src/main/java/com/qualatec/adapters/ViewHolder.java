/*
 * Caches the child views of one list row so rebinding skips repeated lookups, and reports the
 * bound block id through getId.
 */
package com.qualatec.adapters;

import android.database.CharArrayBuffer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.util.Identifiable;

public final class ViewHolder
    implements Identifiable
{
    final CharArrayBuffer subtitleBuffer = new CharArrayBuffer(256);

    final CharArrayBuffer titleBuffer = new CharArrayBuffer(256);

    View collabContainer;

    CheckBox checkBox;

    ImageView collabAvatarView;

    TextView subtitleText;

    ImageView thumbnailView;

    TextView titleText;

    TextView titleView;

    /**
     * Set to the block id on each list-row bind in MyStuffListViewCursorAdapter; null until the
     * first bind.
     */
    public String itemKey;

    TextView collabNameView;

    View dragHandleView;

    TextView overflowView;

    ImageView typeIconView;

    TextView actionTextView;

    TextView extraView;

    ImageView extraIconView;

    TextView secondaryTextView;

    @Override
    public final String getId()
    {
        return this.itemKey;
    }
}
