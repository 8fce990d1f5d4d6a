/*
 * Callbacks for a picker's cancel and confirm outcomes.
 */
package com.qualatec.fragments;

public interface PickerActions {
    void onCancel();
    void onConfirm();
}
