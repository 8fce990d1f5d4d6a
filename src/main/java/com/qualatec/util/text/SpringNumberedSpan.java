/*
 * Draws an ordinal such as "3." in the leading margin on the first line of its text, and sizes the
 * margin to the number's digit count. The number is set at construction or through setNumber. The
 * paint is changed only while drawing.
 */
package com.qualatec.util.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;

/**
 * Leading margin span that is used to display an ordered list bullet point, eg 1., 2., 3., ...
 */
public class SpringNumberedSpan extends SpringLeadingMarginSpan {

    private final int digitWidth = 24;

    private int indent;
    private int number;

    public SpringNumberedSpan() {
        this(16, 0);
    }

    private SpringNumberedSpan(int indent, int numberToDraw) {
        this.indent = indent;
        this.number = numberToDraw;
    }

    public SpringNumberedSpan(int numberToDraw) {
        this(16, numberToDraw);
    }


    @Override
    public int getLeadingMargin(boolean firstLine) {
        // For number 12 with indent 16: 16 * 2 + 2 * 24 = 80 pixels. A minus sign counts as one
        // digit.
        return indent * 2 + getNumberWidth();
    }

    protected int getNumberWidth() {
        return String.valueOf(number).length() * digitWidth;
    }


    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
            int top, int baseline, int bottom,
            CharSequence text, int start, int end,
            boolean first, Layout layout) {

        if (((Spanned) text).getSpanStart(this) == start) {
            Paint.Style style = p.getStyle();
            int color = p.getColor();
            float textSize = p.getTextSize();

            p.setStyle(Paint.Style.FILL);
            // Style, colour and text size are changed here only for this draw and are restored
            // below.
            p.setColor(Color.parseColor("#222222"));
            p.setTextSize(textSize - 2);
            String numberText = Integer.toString(number) + ".";
            // The text starts indent pixels past x, on the line's baseline, two pixels smaller
            // than the body text.
            c.drawText(numberText, x + indent, baseline, p);

            p.setStyle(style);
            p.setColor(color);
            p.setTextSize(textSize);
        }
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
