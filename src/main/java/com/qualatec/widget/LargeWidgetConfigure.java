/*
 * Configuration for the large widget type: shows the block preview and position arrows, and stores
 * the type name LARGE.
 */
package com.qualatec.widget;

public class LargeWidgetConfigure extends BaseWidgetConfigure {

	@Override
	public final boolean showsBlockPreview() {
		return true;
	}

	@Override
	public final boolean showsPositionArrows() {
		return true;
	}

	@Override
	public final String getTypeName() {
		return "LARGE";
	}
}
