/*
 * Callback for theme choices; proceed separates a preview (false) from a confirmation (true).
 */
package com.qualatec.fragments;

public interface ThemeSelectListener {
    void onThemeSelected(String theme, boolean proceed);
}
