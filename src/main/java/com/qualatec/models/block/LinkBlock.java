/*
 * Exposes a link block's 'url' string, either raw or with null turned into empty, and shows it as
 * the subtitle when it is not blank.
 */
package com.qualatec.models.block;

public final class LinkBlock extends Block {
    public LinkBlock(ContentType contentType) {
        super(contentType);
    }

    @Override public final String getSubtitle2() {
        String url = getUrlOrEmpty();
        // An empty or missing URL falls back to the base subtitle.
        return url.length() > 0 ? url : super.getSubtitle2();
    }

    public final String getLinkUrl() {
        return getString("url");
    }

    public final String getUrlOrEmpty() {
        String url = getString("url");
        return url != null ? url : "";
    }
}
