/*
 * Sync listener that, after a successful sync, looks up the item for the FPV activity and shows
 * it, or falls back to the slideout when it is missing. A failed sync goes straight to the
 * slideout.
 */
package com.qualatec.activities;

import com.qualatec.IdUtils;
import com.qualatec.async.SyncListener;
import com.qualatec.daos.DataProvider;

final class LoadFpvCallback implements SyncListener {
    final FPVActivity activity;
    final String itemId;

    LoadFpvCallback(FPVActivity activity, String itemId) {
        this.activity = activity;
        this.itemId = itemId;
    }

    @Override
    public final void onSuccess() {
        // An itemId in UUID form is looked up by UUID; anything else is parsed as an integer id,
        // so "42" fetches object 42 and other text throws NumberFormatException.
        activity.block = IdUtils.isUuid((Object) itemId)
                ? DataProvider.getDbHelper().findByUuid(itemId)
                : DataProvider.getDbHelper().getObject(Integer.parseInt(itemId));

        if (activity.block == null) {
            activity.setUpSlideout();
        } else {
            activity.showBlock();
        }
    }

    @Override
    public final void onFailure(Exception e) {
        activity.setUpSlideout();
    }
}
