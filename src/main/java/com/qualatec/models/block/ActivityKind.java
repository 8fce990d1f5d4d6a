/*
 * Registers an "Activity" content type whose createItem builds EventBlock instances bound to this
 * type.
 */
package com.qualatec.models.block;

final class ActivityKind extends ContentType {
    public ActivityKind() {
        super(63, "0011b635-da44-4596-b7f1-64b1e9398f9b",
            "001a9b30-f14e-484f-ae88-46544190c0bc",
            null, "Activity");
    }

    @Override public final Block createItem() {
        return new EventBlock(this);
    }
}
