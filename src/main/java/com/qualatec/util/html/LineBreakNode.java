/*
 * Leaf node that always writes a single newline, whatever it holds.
 */
package com.qualatec.util.html;

/**
 * A line break.
 */
final class LineBreakNode extends HtmlNode {
    LineBreakNode(HtmlToMarkdown owner) {
        super(owner);
    }

    @Override
    protected final void appendTo(StringBuilder sb) {
        sb.append('\n');
    }
}
