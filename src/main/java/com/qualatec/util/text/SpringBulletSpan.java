/*
 * Draws a filled dot in the leading margin on the first line of the text it covers, and reserves a
 * fixed-width margin on every line. On hardware-accelerated canvases the dot comes from one lazily
 * built path shared by all instances. Otherwise drawCircle is used.
 */
package com.qualatec.util.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcel;
import android.text.Layout;
import android.text.Spanned;
import com.qualatec.util.DeviceUtils;

public class SpringBulletSpan extends SpringLeadingMarginSpan {

    private final int bulletSize;
    private final int bulletIndent;
    private static Path circlePath = null;

    public SpringBulletSpan() {
        this(24, 24);
    }

    private SpringBulletSpan(int bulletSize, int bulletIndent) {
        this.bulletSize = bulletSize;
        this.bulletIndent = bulletIndent;
    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(this.bulletSize);
        out.writeInt(this.bulletIndent);
    }

    @Override
    public int getLeadingMargin(boolean firstLine) {
        // With the defaults this is 6 + 24 + 24 = 54 pixels, the same for first and later lines.
        return 6 + this.bulletSize + this.bulletIndent;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
            int top, int baseline, int bottom,
            CharSequence text, int start, int end,
            boolean first, Layout layout) {

        // Only the line where the span begins gets a dot; wrapped lines keep just the empty
        // margin.
        if (((Spanned) text).getSpanStart(this) == start) {
            Paint.Style style = p.getStyle();
            p.setStyle(Paint.Style.FILL);

            if (DeviceUtils.supportsHardwareDrawing() && c.isHardwareAccelerated()) {

                // Hardware-accelerated canvases draw a cached path instead of drawCircle
                if (circlePath == null) {
                    circlePath = new Path();
                    circlePath.addCircle(0, 0, 3.6000001f, Path.Direction.CW);
                }

                c.save();
                // With the default indent and a left-to-right dir of 1, the centre sits at x + 27,
                // halfway between top and bottom.
                c.translate(x + this.bulletIndent + dir * 3, (top + bottom) / 2.0f);
                c.drawPath(circlePath, p);
                c.restore();

            } else {
                c.drawCircle(x + this.bulletIndent + dir * 3, (top + bottom) / 2.0f, 3, p);
            }
            // Restores the caller's style so the text drawn after it is not forced to fill.
            p.setStyle(style);
        }
    }
}
