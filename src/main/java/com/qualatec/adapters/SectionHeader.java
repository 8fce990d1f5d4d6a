/*
 * A header row: title keys hasSection and removeSection, position is absolute and shifted by
 * SectionAdapter, and binder may be null.
 */
package com.qualatec.adapters;

import com.qualatec.util.ViewAction;

public final class SectionHeader {
    ViewAction binder;
    int layoutRes;
    int position;
    String title;

    public SectionHeader(String title, int position, int layoutRes, ViewAction binder) {
        this.title = title;
        this.position = position;
        this.layoutRes = layoutRes;
        this.binder = binder;
    }
}
