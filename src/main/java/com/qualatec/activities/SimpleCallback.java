package com.qualatec.activities;

/**
 * Basic callback for when certain operations like suspend or resume occur
 * and the implementing activity has to kick off something else like a data
 * sync.
 */
public interface SimpleCallback {

	/**
	 * Called when the operation has completed.
	 */
	void onComplete();
	
}
