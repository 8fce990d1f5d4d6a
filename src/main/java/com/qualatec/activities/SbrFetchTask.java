/*
 * Creates a block through the data manager from a ModelList built over this task, then turns it
 * into a preview for AddActivity. The block's uuid, sbr_id, title, image and owner are packed into
 * JSON for a BlockPreviewModel, which is posted to the UI thread. A null block or any exception
 * posts BarcodeNotFoundRunnable with the error instead.
 */
package com.qualatec.activities;

import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.block.Block;

import org.json.JSONObject;

final class SbrFetchTask implements Runnable {
    final AddActivity activity;
    final String[] params;

    SbrFetchTask(AddActivity owner, String[] strings) {
        activity = owner;
        params = strings;
    }

    @Override
    public final void run() {
        try {
            Block block = activity.getQualatecApplication().getDataManager().createBlock(new ModelList(this));
            // A null result becomes an exception, so it reaches the same not-found path as other
            // failures.
            if (block == null) {
                throw new Exception("Unable to retrieve SBR result.");
            }
            JSONObject json = new JSONObject();
            json.put("uuid", block.getId());
            json.put("sbr_id", block.getStringOrEmpty("sbr_id"));
            json.put("name", block.displayTitle());
            json.put("image", block.getImage());
            json.put("subtitle", block.getOwner());
            BlockPreviewModel preview = new BlockPreviewModel(json);
            activity.runOnUiThread(new BlockPreviewAddRunnable(this, preview));
        } catch (Exception error) {
            activity.runOnUiThread(new BarcodeNotFoundRunnable(this, error));
        }
    }
}
