/*
 * Span that forces one Typeface, and optionally a fixed pixel text size, onto the paint for both
 * drawing and measuring, so measured widths match drawn text. Bold or italic that the paint's
 * previous style asked for but the new face lacks is imitated with fake bold or a skew.
 */
package com.qualatec.views.util;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;
import android.util.TypedValue;

import com.qualatec.QualatecApplication;

public class DynamicTypefaceSpan extends TypefaceSpan {
	private final Typeface typeface;
	private Integer textSize;
	
	
	public DynamicTypefaceSpan(String family, Typeface typeface) {
		super(family);
		this.typeface = typeface;
		this.textSize = null;
	}
	
	public DynamicTypefaceSpan(String family, Typeface typeface, Integer textSize) {
    super(family);
    this.typeface = typeface;
    // textSize must be non-null here, since it is unboxed; it is read as dip and converted to
    // pixels with the application's display metrics, then truncated, so 15 dip at density 1.5
    // gives 22.
    this.textSize =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
                textSize,
                QualatecApplication.getInstanceLegacy().getResources().getDisplayMetrics());
  }


	@Override
	public void updateDrawState(TextPaint ds) {
		applyStyle(ds, this.typeface, this.textSize);
	}

	@Override
	public void updateMeasureState(TextPaint paint) {
		applyStyle(paint, this.typeface, this.textSize);
	}

	private static void applyStyle(Paint paint, Typeface tf, Integer textSize) {
	    int oldStyle;

	    Typeface old = paint.getTypeface();
	    if (old == null) {
	        oldStyle = 0;
	    } else {
	        oldStyle = old.getStyle();
	    }

	    // These are the style bits the old face had that tf lacks: an old BOLD_ITALIC (3) with an
	    // ITALIC face (2) gives 3 & ~2 = 1, so only bold is faked.
	    int fake = oldStyle & ~tf.getStyle();
	    if ((fake & Typeface.BOLD) != 0) {
	        paint.setFakeBoldText(true);
	    }

	    if ((fake & Typeface.ITALIC) != 0) {
	        paint.setTextSkewX(-0.25f);
	    }

	    paint.setTypeface(tf);
	    // Without a size the paint keeps its current one.
	    if (textSize != null) {
	    	paint.setTextSize(textSize);
	    }
	}
}
