/*
 * GridLayout that can derive its column count from the available width. The constructor reads
 * three styleable values: an auto-columns flag, a column cap and a minimum column width. onMeasure
 * measures once. When auto columns are on, it then computes a column count and sizes the rows to
 * hold every child. It measures again only if the count changed.
 */
package com.qualatec.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.GridLayout;
import android.util.AttributeSet;

import com.qualatec.StyleableAttrs;

public class SpringGridLayout extends GridLayout {
	
    private final String logTag = "Qualatec_SpringGridLayout";
    private boolean autoColumns;
    private int maxColumns;
    private int minColumnWidth;
    
    public SpringGridLayout(Context context) {
        this(context, null);
    }
    
    public SpringGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpringGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                StyleableAttrs.SpringGridLayout, 0, 0);
        try {
            // The indices follow the order of StyleableAttrs.SpringGridLayout. Recycling in
            // finally releases the TypedArray even if a read throws.
            autoColumns = a.getBoolean(0, false);
            maxColumns = a.getInteger(1, 0);
            minColumnWidth = a.getDimensionPixelSize(2, 0);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        
        // if we need to calculate the number of grid-columns
        if (autoColumns && minColumnWidth > 0) {
            // Example: width 1000px with a 300px minimum gives 3 columns. A maxColumns of 2 caps
            // that at 2, and 7 children then need 7/2 + 1 = 4 rows.
            final int calcColumns = w / minColumnWidth;
        
            final int targetColumns = maxColumns > 0 ? Math.min(calcColumns, maxColumns) : calcColumns;
            // A width narrower than one column gives 0, and the current column count is kept.
            if (targetColumns > 0) {
                if (targetColumns != getColumnCount()) {
                    setColumnCount(targetColumns);
                    setRowCount(getChildCount() / targetColumns + (((getChildCount() % targetColumns) > 0) ? 1 : 0));
                    
                    // Re-measures with the new grid. On later passes the count already matches, so
                    // this second measure is skipped.
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
                
            }
        }
    }
}
