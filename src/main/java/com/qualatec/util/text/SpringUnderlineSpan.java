/*
 * A plain UnderlineSpan subclass with no added behaviour, giving underlines their own type.
 */
package com.qualatec.util.text;

import android.text.style.UnderlineSpan;

public class SpringUnderlineSpan extends UnderlineSpan  {}
