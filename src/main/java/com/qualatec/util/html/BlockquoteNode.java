/*
 * Block element node that keeps each block on its own line when the tree is flattened to Markdown.
 */
package com.qualatec.util.html;

/**
 * A block (div, p, blockquote): starts on its own line and ends with a line break, unless all it
 * holds is a line break.
 */
final class BlockquoteNode extends HtmlNode {
    BlockquoteNode(HtmlToMarkdown owner) {
        super(owner);
    }

    @Override
    protected final HtmlNode newInstance() {
        return new BlockquoteNode((HtmlToMarkdown) this.scanner);
    }

    @Override
    protected final void appendTo(StringBuilder sb) {
        // A newline is added only if the output so far is non-empty and not already at a line
        // start, so the first block gets no leading blank line.
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '\n') {
            sb.append('\n');
        }
        super.appendTo(sb);
        // A block holding just a break, as a LineBreakNode or as a text node that is exactly one
        // newline, already ends its line; a second newline would double it.
        boolean onlyBreak = getChildCount() == 1 && (getChild(0) instanceof LineBreakNode
                || (getChild(0) instanceof TextNode && ((TextNode) getChild(0)).text.toString().equals("\n")));
        if (!onlyBreak) {
            sb.append('\n');
        }
    }
}
