/*
 * Finishes a spring once the created block has synced. It reloads the block by uuid from the
 * database and tracks its creation. Then it either copies the fragment's block data into it and
 * springs it, or reports a plain save. A missing block or a sync failure goes to onSpringError.
 */
package com.qualatec.fragments;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.async.SyncListener;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;

final class SyncResultCallback implements SyncListener {
    final SpringItSyncTask parent;
    final Block notebook;

    SyncResultCallback(SpringItSyncTask springItSyncTask, Block notebook) {
        this.parent = springItSyncTask;
        this.notebook = notebook;
    }

    @Override
    public final void onSuccess() {
        // The synced copy is read fresh from the database rather than reusing the block that
        // createSpring returned.
        Block block = DataProvider.getDbHelper().findByUuid(this.notebook.uuid);
        if (block != null) {
            MixpanelHelper.trackCreateBlock(this.parent.fragment.getQualatecActivity(), this.parent.fragment.getQualatecActivity().getActivityOrigin(), "Intent Sharing", block);
            if (this.parent.fragment.springing) {
                this.parent.fragment.getQualatecActivity();
                Transaction transaction = QualatecActivity.getDataAccess();
                this.parent.fragment.copyBlockData(transaction, this.parent.fragment.block, block);
                // The copied data is flushed before springBlock runs.
                transaction.flushChanges();
                this.parent.fragment.springBlock();
                return;
            }
            SpringItFragment.onSaveSuccess(this.parent.fragment);
            return;
        }
        SpringItFragment.onSpringError(this.parent.fragment, new Exception("Sync block is null."));
    }

    @Override
    public final void onFailure(Exception e) {
        SpringItFragment.onSpringError(this.parent.fragment, e);
    }
}
