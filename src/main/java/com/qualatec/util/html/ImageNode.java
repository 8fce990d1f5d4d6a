/*
 * AttributeNode with the prefix "!"; newInstance copies the source and title, so a copy writes the
 * same image.
 */
package com.qualatec.util.html;

/**
 * An image, written as ![text](src "title").
 */
final class ImageNode extends AttributeNode {
    ImageNode(HtmlToMarkdown owner, String src, String title) {
        super(owner, src, title, "!");
    }

    @Override
    protected final HtmlNode newInstance() {
        return new ImageNode((HtmlToMarkdown) this.scanner, this.url, this.title);
    }
}
