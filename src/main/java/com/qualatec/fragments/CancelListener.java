/*
 * Declares a single no-argument cancel callback for implementers to receive.
 */
package com.qualatec.fragments;

public interface CancelListener {
    void onCancel();
}
