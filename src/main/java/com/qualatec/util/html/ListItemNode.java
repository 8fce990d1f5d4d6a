/*
 * Overrides no output, so an item writes only what the base appendTo writes for it.
 */
package com.qualatec.util.html;

/**
 * A list item; its list writes the bullet or number.
 */
final class ListItemNode extends HtmlNode {
    ListItemNode(HtmlToMarkdown owner) {
        super(owner);
    }

    @Override
    protected final HtmlNode newInstance() {
        return new ListItemNode((HtmlToMarkdown) this.scanner);
    }
}
