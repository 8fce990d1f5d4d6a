/*
 * Wraps a task so it runs only while the fragment's destroyed flag is false, skipping work posted
 * after teardown.
 */
package com.qualatec.fragments;

final class GuardedRunnable implements Runnable {
    final QualatecFragment fragment;
    final Runnable task;

    GuardedRunnable(QualatecFragment fragment, Runnable runnable) {
        this.fragment = fragment;
        this.task = runnable;
    }

    @Override
    public final void run() {
        if (!this.fragment.destroyed) {
            this.task.run();
        }
    }
}
