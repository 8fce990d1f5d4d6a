/*
 * Single-method callback that hands a chosen BlockPreviewModel to its implementer.
 */
package com.qualatec.fragments;

import com.qualatec.models.BlockPreviewModel;

public interface BlockPreviewCallback {
	void onPreviewSelected(BlockPreviewModel preview);
}
