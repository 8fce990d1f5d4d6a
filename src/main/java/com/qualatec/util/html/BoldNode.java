/*
 * Wraps the base appendTo output in asterisks; the hasChildren check keeps an empty tag from
 * writing a stray pair of asterisks.
 */
package com.qualatec.util.html;

/**
 * Bold text as *text*; an empty node writes nothing.
 */
final class BoldNode extends HtmlNode {
    BoldNode(HtmlToMarkdown owner) {
        super(owner);
    }

    @Override
    protected final HtmlNode newInstance() {
        return new BoldNode((HtmlToMarkdown) this.scanner);
    }

    @Override
    protected final void appendTo(StringBuilder sb) {
        if (hasChildren()) {
            sb.append('*');
            super.appendTo(sb);
            sb.append('*');
        }
    }
}
