/*
 * Declares a single no-argument dismiss callback for implementers to receive.
 */
package com.qualatec.fragments;

public interface DismissListener {
    void onDismiss();
}
