/*
 * Wraps the base appendTo output in underscores; the hasChildren check keeps an empty tag from
 * writing a bare pair of underscores.
 */
package com.qualatec.util.html;

/**
 * Italic text as _text_; an empty node writes nothing.
 */
final class ItalicNode extends HtmlNode {
    ItalicNode(HtmlToMarkdown owner) {
        super(owner);
    }

    @Override
    protected final HtmlNode newInstance() {
        return new ItalicNode((HtmlToMarkdown) this.scanner);
    }

    @Override
    protected final void appendTo(StringBuilder sb) {
        if (hasChildren()) {
            sb.append('_');
            super.appendTo(sb);
            sb.append('_');
        }
    }
}
