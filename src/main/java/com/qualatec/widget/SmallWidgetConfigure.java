/*
 * Configure screen for small widgets: it enables block preview and tags widgets "SMALL".
 */
package com.qualatec.widget;

public class SmallWidgetConfigure extends BaseWidgetConfigure {

	@Override
	public final boolean showsBlockPreview() {
		return true;
	}

	@Override
	public final String getTypeName() {
		return "SMALL";
	}
}
