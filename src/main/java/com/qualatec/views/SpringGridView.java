/*
 * A GridView that, after setExpanded(true), measures itself tall enough for all its rows instead
 * of scrolling within a limited height.
 */
package com.qualatec.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class SpringGridView extends GridView {

	boolean expanded = false;
	
	public SpringGridView(Context context) {
		super(context);
	}
	
	public SpringGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpringGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
    public void onMeasure(int widthSpec, int heightSpec) { 
		if (expanded){
	        // The largest size a MeasureSpec can hold, because its top two bits store the mode.
	        int expandSpec= MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST); 
	        // Call the default.. 
	        super.onMeasure(widthSpec, expandSpec); 
	        ViewGroup.LayoutParams params = getLayoutParams(); 
	        // The full height is also written into the layout params.
	        params.height = getMeasuredHeight(); 
		} else {
			super.onMeasure(widthSpec, heightSpec);
		}
    } 
	
	
	public void setExpanded(boolean expanded){
		this.expanded = expanded;
	}
	
	
}
