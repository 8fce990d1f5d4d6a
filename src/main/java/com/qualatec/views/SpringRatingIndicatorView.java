/*
 * A row of rating marks. setRating clears the row and inflates one rating_indicator_item per unit,
 * so 3 gives three items and zero or a negative rating leaves the row empty.
 */
package com.qualatec.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.qualatec.R;

public class SpringRatingIndicatorView extends LinearLayout {
    public SpringRatingIndicatorView(Context context) {
        super(context);
    }

    public SpringRatingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpringRatingIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRating(int rating) {
        removeAllViews();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < rating; i++) {
            // Inflating with a null root ignores the item's layout_* attributes, so addView
            // applies LinearLayout defaults.
            View v = inflater.inflate(R.layout.rating_indicator_item, null);
            addView(v);
        }
    }
}
