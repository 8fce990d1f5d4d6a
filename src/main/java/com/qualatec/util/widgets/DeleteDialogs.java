/*
 * Asks the user to confirm deleting an item. When a notebook is current, the user instead chooses
 * between deleting the item and only removing it from that notebook. The chosen button runs an
 * ItemDeletionCallback or an ItemRemovalCallback; each writes through the activity's data access
 * and then calls the caller's callback. showConfirm is inherited from AlertDialogs.
 */
package com.qualatec.util.widgets;

import android.app.AlertDialog;
import android.util.Log;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.util.Callback;

public final class DeleteDialogs extends AlertDialogs {

    public static void confirmDelete(final QualatecActivity activity, final String itemId, final Callback callback) {
        // The deletion callback passed here is never null, so showConfirm adds a Cancel button
        // beside OK.
        showConfirm(
                activity,
                activity.getResources().getString(R.string.delete_confirm),
                createDeleteCallback(activity, null, null, itemId, callback));
    }

    public static void confirmRemoveOrDelete(final QualatecActivity activity, final String itemId, final Callback callback) {
        QualatecApplication app = QualatecApplication.getInstanceLegacy();
        // With no current notebook id there is nothing to remove the item from, so only deletion
        // is offered.
        if (app.getCurrentNotebookId() == null) {
            confirmDelete(activity, itemId, callback);
        } else {
            // Both actions are built up front, but only the one whose button is pressed ever runs.
            Callback removalCallback = new ItemRemovalCallback(activity, itemId, callback);
            Callback deletionCallback = createDeleteCallback(activity, null, null, itemId, callback);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(activity.getResources().getString(R.string.remove_or_delete_confirm));
            builder.setPositiveButton(activity.getResources().getString(R.string.delete),
                    new DeleteClickListener(deletionCallback));
            builder.setNeutralButton(activity.getResources().getString(R.string.remove),
                    new RemoveClickListener(removalCallback));
            builder.setNegativeButton(activity.getResources().getString(R.string.cancel),
                    new CancelDeleteClickListener());
            AlertDialog dialog = builder.create();
            dialog.setOwnerActivity(activity);

            try {
                dialog.show();
            } catch (Exception e) {
                Log.e("SpringDeleteDialog", "Error showing dialog", e);
            }
        }
    }

    /**
     * A null parentItemId or propertyName makes the callback skip unlinking the item from a parent
     * property.
     */
    public static Callback createDeleteCallback(final QualatecActivity activity, final String parentItemId, final String propertyName, final String itemId,
                                                final Callback callback) {

        return new ItemDeletionCallback(activity, parentItemId, propertyName, itemId, callback);
    }
}
