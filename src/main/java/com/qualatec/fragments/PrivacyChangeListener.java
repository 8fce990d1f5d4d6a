/*
 * Callback for privacy choices; proceed is false for a toggle and true for a confirmation.
 */
package com.qualatec.fragments;

public interface PrivacyChangeListener {
    void onPrivacyChanged(boolean publicSelected, boolean proceed);
}
