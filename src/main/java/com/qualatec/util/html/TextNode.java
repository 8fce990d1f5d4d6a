/*
 * Leaf node whose text buffer is filled from outside and written verbatim, with no escaping of
 * Markdown characters.
 */
package com.qualatec.util.html;

/**
 * Plain text; entities are already decoded by the converter.
 */
final class TextNode extends HtmlNode {
    final StringBuilder text = new StringBuilder();

    TextNode(HtmlToMarkdown owner) {
        super(owner);
    }

    @Override
    protected final void appendTo(StringBuilder sb) {
        sb.append(this.text);
    }
}
