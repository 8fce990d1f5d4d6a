/*
 * Creates a spring from the given list through the data manager. When a block comes back, the
 * hosting activity is given a SyncResultCallback to wait for its sync. A null result or any
 * exception goes to onSpringError instead.
 */
package com.qualatec.fragments;

import com.qualatec.QualatecApplication;
import com.qualatec.models.block.Block;

import java.util.List;

final class SpringItSyncTask implements Runnable {
    final List list;
    final SpringItFragment fragment;

    SpringItSyncTask(SpringItFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public final void run() {
        try {
            Block block = QualatecApplication.getInstanceLegacy().getDataManager().createSpring(this.list, "");
            if (block != null) {
                this.fragment.getQualatecActivity().attachListener(new SyncResultCallback(this, block));
            } else {
                // A null block is reported as an error rather than left unhandled.
                SpringItFragment.onSpringError(this.fragment, new Exception("SBR result is null."));
            }
        } catch (Exception e) {
            SpringItFragment.onSpringError(this.fragment, e);
        }
    }
}
