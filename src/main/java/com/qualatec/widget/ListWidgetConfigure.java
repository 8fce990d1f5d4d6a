/*
 * Configuration for the list widget type: shows a scrollable item list, titles its screen for list
 * views, and stores the type name LIST.
 */
package com.qualatec.widget;

public class ListWidgetConfigure extends BaseWidgetConfigure {

	@Override
	public final boolean showsItemList() {
		return true;
	}

	@Override
	public final boolean supportsScrolling() {
		return true;
	}

	@Override
	public final String getConfigTitle() {
		return "List View Configuration";
	}

	@Override
	public final String getTypeName() {
		return "LIST";
	}
}
