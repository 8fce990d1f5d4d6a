/*
 * Uses the author as the subtitle when set, falling back to the base subtitle, and reports status
 * "read".
 */
package com.qualatec.models.block;

public final class ReadBlock extends Block {
    public ReadBlock(ContentType contentType) {
        super(contentType);
    }

    @Override public final String getSubtitle2() {
        String author = getString("author");
        return author != null ? author : super.getSubtitle2();
    }

    @Override public final String getStatusText() {
        return "read";
    }
}
