/*
 * Single-method callback that hands a chosen BlockPreviewModel; same shape as
 * BlockPreviewCallback.
 */
package com.qualatec.fragments;

import com.qualatec.models.BlockPreviewModel;

public interface PreviewCallback {
	void onPreviewSelected(BlockPreviewModel preview);
}
