/*
 * Describes the NotebookContents content type, sharing its parent reference with WorkbookType;
 * createItem makes NotebookContents items.
 */
package com.qualatec.models.block;

final class NotebookContentsType extends ContentType {

    public NotebookContentsType() {
        super(138, "001d5ec8-0085-4d3e-b664-cb268dc921c7", "0013e124-1f39-47de-a75c-81318cbd3a2a", null, "NotebookContents");
    }

    @Override
    public final Block createItem() {
        return new NotebookContents(this);
    }
}
