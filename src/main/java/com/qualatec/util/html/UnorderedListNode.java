/*
 * Writes each child after a "* " marker and ends every child with a newline, so an empty list
 * writes nothing at all.
 */
package com.qualatec.util.html;

/**
 * A bulleted list: each child on its own "* " line.
 */
final class UnorderedListNode extends HtmlNode {
    UnorderedListNode(HtmlToMarkdown owner) {
        super(owner);
    }

    @Override
    protected final void appendTo(StringBuilder sb) {
        for (int i = 0; i < getChildCount(); i++) {
            sb.append("* ");
            getChild(i).appendTo(sb);
            sb.append('\n');
        }
    }
}
