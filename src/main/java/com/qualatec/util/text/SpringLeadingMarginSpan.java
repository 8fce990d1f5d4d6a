/*
 * Marks BulletSpan-based margin spans with the SpringSpan type, adding no behaviour.
 */
package com.qualatec.util.text;

import android.text.style.BulletSpan;

public class SpringLeadingMarginSpan extends BulletSpan implements SpringSpan {}
