/*
 * Describes the Workbook content type with display name "Notebook", sharing its parent reference
 * with NotebookContentsType; createItem makes NotebookBlock items.
 */
package com.qualatec.models.block;

final class WorkbookType extends ContentType {

    public WorkbookType() {
        super(127, "001d5ec8-0085-4d3e-b664-cb268dc921c7", "0011c39b-3c8d-4be7-a5d9-30b51d0cc46c", null, "Workbook");
        ContentType.setDisplayName(this, "Notebook");
    }

    @Override
    public final Block createItem() {
        return new NotebookBlock(this);
    }
}
