/*
 * Writes each child as "n. " plus its output plus a newline, n counting from 1 in child order:
 * three children give 1., 2., 3.
 */
package com.qualatec.util.html;

/**
 * A numbered list: the children are numbered from 1.
 */
final class OrderedListNode extends HtmlNode {
    OrderedListNode(HtmlToMarkdown owner) {
        super(owner);
    }

    @Override
    protected final void appendTo(StringBuilder sb) {
        for (int i = 0; i < getChildCount(); i++) {
            sb.append(i + 1).append(". ");
            getChild(i).appendTo(sb);
            sb.append('\n');
        }
    }
}
