/*
 * Re-exports the R.styleable attribute arrays of five custom views. The fields share the R arrays
 * rather than copying them, so any write into one changes it for every reader.
 */
package com.qualatec;

/**
 * Attribute sets of the custom views (res/values/attrs.xml). Callers read them by index in the
 * order aapt gives, which is the order of the attribute ids.
 */
public final class StyleableAttrs
{
    public static final int[] NotebookView = R.styleable.NotebookView;
    public static final int[] SpringEditText = R.styleable.SpringEditText;
    public static final int[] SpringGridLayout = R.styleable.SpringGridLayout;
    public static final int[] SpringTextView = R.styleable.SpringTextView;
    public static final int[] VerticalLabelView = R.styleable.VerticalLabelView;
}
