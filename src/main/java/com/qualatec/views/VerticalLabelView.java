/*
 * Draws one line of text rotated 90 degrees counter-clockwise, so it reads from bottom to top.
 * onMeasure swaps the text bounds, letting the text height set the width and the text width set
 * the height. onDraw then translates and rotates the canvas and draws the centered text at the
 * origin.
 */
package com.qualatec.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.qualatec.StyleableAttrs;

public class VerticalLabelView extends View {
  private Rect textBounds = new Rect();
  private TextPaint paint;
  private int ascent;
  private String text;

  public VerticalLabelView(Context context) {
    super(context);
    initPaint();
  }

  public VerticalLabelView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint();
    // Index 0 is the text, 1 the color (black by default) and 2 a pixel size, where 0 keeps the
    // paint's default of 15.
    TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.VerticalLabelView);
    String text = a.getString(0);
    if (text != null) {
      setText(text.toString());
    }
    setTextColor(a.getColor(1, Color.BLACK));
    int textSize = a.getDimensionPixelOffset(2, 0);
    if (textSize > 0) {
      setTextSize(textSize);
    }
    a.recycle();
  }

  /**
   * Defaults are 15 px opaque black centered text and 3 px padding on every side.
   */
  private final void initPaint() {
    paint= new TextPaint();
    paint.setAntiAlias(true);
    paint.setTextSize(15);
    paint.setColor(0xFF000000);
    paint.setTextAlign(Paint.Align.CENTER);
    setPadding(3,3,3,3);
    setMinimumWidth(20);
  }

  public void setText(String text) {
    this.text = text;
    requestLayout();
    invalidate();
  }

  public String getText() {
    return text;
  }

  public void setTextSize(int size) {
    paint.setTextSize(size);
    requestLayout();
    invalidate();
  }

  public void setTextColor(int color) {
    paint.setColor(color);
    invalidate();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // A null text measures as empty.
    if (text == null) {
      textBounds.setEmpty();
    } else {
      paint.getTextBounds(text, 0, text.length(), textBounds);
    }
    int w = -1;
    // Under EXACTLY the given size is used as is. Otherwise the width is the text height plus side
    // padding, capped by an AT_MOST size, so 14 px tall text wants 20.
    if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
      int desired = getPaddingLeft() + textBounds.height() + getPaddingRight();
      if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
        w = Math.min(desired, MeasureSpec.getSize(widthMeasureSpec));
      } else {
        w = desired;
      }
    } else {
      w = MeasureSpec.getSize(widthMeasureSpec);
    }
    int h = -1;
    ascent = (int) paint.ascent();
    if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
      // Mirrors the width rule using the text width, so 60 px of text with 3 px padding wants 66.
      int desired = getPaddingTop() + textBounds.width() + getPaddingBottom();
      if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
        h = Math.min(desired, MeasureSpec.getSize(heightMeasureSpec));
      } else {
        h = desired;
      }
    } else {
      h = MeasureSpec.getSize(heightMeasureSpec);
    }
    this.setMeasuredDimension(w, h);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // With 3 px padding, 60 px of text and an ascent of -14, this translates to (17, 33). After
    // the -90 degree turn the baseline sits 17 px from the left and the text spans 3 to 63 px
    // down.
    float x = getPaddingLeft() + textBounds.width()/2f;
    float y = getPaddingTop() - ascent;
    canvas.translate(y, x);
    canvas.rotate(-90);
    if (text != null) {
      canvas.drawText(text, 0, 0, paint);
    }
  }
}
