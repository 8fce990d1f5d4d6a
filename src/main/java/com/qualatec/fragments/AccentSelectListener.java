/*
 * Callback for accent choices; proceed separates a preview tap (false) from a confirmation (true).
 */
package com.qualatec.fragments;

public interface AccentSelectListener {
    void onAccentSelected(String accent, boolean proceed);
}
