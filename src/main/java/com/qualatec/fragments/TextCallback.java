/*
 * Single-method callback that delivers one String to its implementer.
 */
package com.qualatec.fragments;

public interface TextCallback {
	void onText(String text);
}
