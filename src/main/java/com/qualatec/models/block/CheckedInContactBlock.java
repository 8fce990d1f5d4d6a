/*
 * A contact variant whose status text reads "been"; everything else is inherited from
 * ContactBlock.
 */
package com.qualatec.models.block;

public final class CheckedInContactBlock extends ContactBlock {
    public CheckedInContactBlock(ContentType contentType) {
        super(contentType);
    }

    @Override public final String getStatusText() {
        return "been";
    }
}
