/*
 * Receives the item chosen in a selection list, such as a global add search row.
 */
package com.qualatec.adapters;

public interface ItemSelectListener {
	void onSelected(Object item);
}
