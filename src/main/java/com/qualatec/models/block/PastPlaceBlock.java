package com.qualatec.models.block;

public final class PastPlaceBlock extends Block {
    public PastPlaceBlock(ContentType contentType) {
        super(contentType);
    }

    @Override public final String getStatusText() {
        return "been";
    }
}
