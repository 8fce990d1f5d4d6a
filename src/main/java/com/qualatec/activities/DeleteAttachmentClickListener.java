/*
 * Click handler that deletes the attachment shown on the gallery's current page in one data-access
 * transaction, then closes the gallery.
 */
package com.qualatec.activities;

import android.util.Log;
import android.view.View;

import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;

final class DeleteAttachmentClickListener implements View.OnClickListener {
    final AttachmentGalleryActivity activity;

    DeleteAttachmentClickListener(AttachmentGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Transaction dba = AttachmentGalleryActivity.getDataAccess();
        try {
            Block block = activity.adapter.getItem(activity.pager.getCurrentItem()).block;
            dba.deleteItem(block);

            dba.removeProperty(activity.attachment, "attachments", block);

            // Changes are flushed only after both the delete and the property removal succeed. Any
            // exception discards them and leaves the gallery open.
            dba.flushChanges();
            activity.finish();
        } catch (Exception e) {
            dba.discardChanges();
            Log.e("AttachmentGalleryActivity", "Error deleting photo", e);
        }
    }
}
