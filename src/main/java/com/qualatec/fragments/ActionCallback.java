/*
 * Single-method callback that signals an action, with no arguments or result.
 */
package com.qualatec.fragments;

public interface ActionCallback {
	void onAction();
}
