/*
 * A contact variant reporting status "been" that keeps ContactBlock's address and phone headers.
 */
package com.qualatec.models.block;

public final class VisitedPlaceBlock extends ContactBlock {
    public VisitedPlaceBlock(ContentType contentType) {
        super(contentType);
    }

    @Override public final String getStatusText() {
        return "been";
    }
}
