/*
 * Holds either a full-text suggestion, with its title and label, or a content type; toString shows
 * the label or the type's plural name.
 */
package com.qualatec.adapters;

import com.qualatec.models.block.ContentType;

public final class SearchItem {
    public String title;
    public String label;
    public ContentType notebook;

    SearchItem(String title2, String segments) {
        this.title = title2;
        this.label = segments;
    }

    SearchItem(ContentType notebook2) {
        this.notebook = notebook2;
    }

    @Override
    public final String toString() {
        return this.notebook == null ? this.label: this.notebook.getPluralName();
    }
}
