/*
 * View holder caching a row's LinearLayout container, built only through the byte constructor.
 */
package com.qualatec.adapters;

import android.widget.LinearLayout;

final class LayoutHolder
{

	public LinearLayout container;

	private LayoutHolder()
	{
	}

	LayoutHolder(byte ignored)
	{
		this();
	}

}
