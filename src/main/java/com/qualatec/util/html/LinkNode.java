/*
 * Link node built from an anchor's href and title; newInstance returns a new link with the same
 * url and title.
 */
package com.qualatec.util.html;

final class LinkNode extends AttributeNode {
    final HtmlToMarkdown owner;

    LinkNode(HtmlToMarkdown owner, String src, String title) {
        super(owner, src, title, "");
        this.owner = owner;
    }

    @Override // com.qualatec.util.html.HtmlNode
    protected final HtmlNode newInstance() {
        return new LinkNode(this.owner, this.url, this.title);
    }
}
