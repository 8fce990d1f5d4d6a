/*
 * Single-method callback that hands one chosen TrayItem to its implementer.
 */
package com.qualatec.fragments;

public interface AddItemCallback {
	void onItemSelected(TrayItem item);
}
