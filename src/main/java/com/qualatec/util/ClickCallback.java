/*
 * Single no-argument callback that LinkSpan calls when its text is tapped.
 */
package com.qualatec.util;

public interface ClickCallback {
	public abstract void onTriggered();
}
