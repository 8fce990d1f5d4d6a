/*
 * Runnable posted by ExploreBlockFetchTask that loads personal data for the fragment's block,
 * using the block's display name as the key.
 */
package com.qualatec.fragments;

final class ExploreBlockFetchCallback implements Runnable {
    final ExploreBlockFetchTask task;

    ExploreBlockFetchCallback(ExploreBlockFetchTask exploreblockfetchtask) {
        task = exploreblockfetchtask;
    }

    @Override
    public final void run() {
        task.fragment.loader.loadPersonalData(task.fragment.block.getDisplayName());
    }
}
