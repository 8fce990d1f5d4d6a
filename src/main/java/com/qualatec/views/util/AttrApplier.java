/*
 * Contract for applying one styled attribute from a TypedArray to a view.
 */
package com.qualatec.views.util;

import android.content.res.TypedArray;
import android.view.View;

public interface AttrApplier {
	public void apply(View view, TypedArray attrs, int attr);
}
