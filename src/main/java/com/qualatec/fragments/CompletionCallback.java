/*
 * Single-method callback signalling that some work has completed, with no result.
 */
package com.qualatec.fragments;

public interface CompletionCallback {
	void onCompleted();
}
