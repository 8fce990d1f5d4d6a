/*
 * Base for link-like nodes: the subclass supplies the prefix written before the bracket, and
 * appendTo turns the URL, the optional title and the inherited output into Markdown link syntax.
 */
package com.qualatec.util.html;

/**
 * A node with a URL and title, written as prefix[text](url "title"); a link whose only text is
 * its URL is written as the bare URL.
 */
abstract class AttributeNode extends HtmlNode {
    final String url;
    final String title;
    final String prefix;

    AttributeNode(HtmlToMarkdown owner, String url, String title, String prefix) {
        super(owner);
        this.url = url;
        this.title = title;
        this.prefix = prefix;
    }

    @Override
    protected final void appendTo(StringBuilder sb) {
        sb.append(this.prefix);
        if (getChildCount() == 1 && getChild(0) instanceof TextNode
                && ((TextNode) getChild(0)).text.toString().trim().equals(this.url)) {
            sb.append(this.url);
            return;
        }
        sb.append('[');
        super.appendTo(sb);
        sb.append("](").append(this.url);
        // A null title leaves out the quoted part, giving [text](url).
        if (this.title != null) {
            sb.append(" \"").append(this.title).append('"');
        }
        sb.append(')');
    }
}
