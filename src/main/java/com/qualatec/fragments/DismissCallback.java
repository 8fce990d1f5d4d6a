/*
 * Single-method callback signalling a dismissal, carrying no arguments or result.
 */
package com.qualatec.fragments;

public interface DismissCallback {
	void onDismiss();
}
