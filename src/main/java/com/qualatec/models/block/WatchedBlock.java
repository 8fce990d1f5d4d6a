/*
 * A block whose only change from Block is the status text "seen".
 */
package com.qualatec.models.block;

public final class WatchedBlock extends Block {
    public WatchedBlock(ContentType contentType) {
        super(contentType);
    }

    @Override public final String getStatusText() {
        return "seen";
    }
}
