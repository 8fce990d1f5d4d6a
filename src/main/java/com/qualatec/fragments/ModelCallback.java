package com.qualatec.fragments;

import com.qualatec.models.block.Block;

/**
 * Receives the block the user picked.
 */
public interface ModelCallback {
	void onModelSelected(Block model);
}
