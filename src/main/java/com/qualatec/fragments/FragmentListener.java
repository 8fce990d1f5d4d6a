/*
 * Base listener for dismissal and cancellation. Both hooks do nothing, so subclasses override only
 * the ones they need.
 */
package com.qualatec.fragments;

public abstract class FragmentListener {
    public void onDismiss() {
    }

    public void onCancel() {
    }
}
