/*
 * Caches the six child views of a notebook row; created through the byte constructor and stored as
 * the view's tag.
 */
package com.qualatec.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class NotebookItemHolder
{

	TextView title;
	ImageView image;
	View springitIcon;
	View overlay;
	View progress;
	View check;

	private NotebookItemHolder()
	{
	}

	NotebookItemHolder(byte ignored)
	{
		this();
	}

}
