/*
 * Predicate matching unordered and ordered list nodes; the converter uses it to find the list that
 * an </li> closes.
 */
package com.qualatec.util.html;

import com.qualatec.util.Predicate;

final class HtmlNodeFilter implements Predicate {
    final HtmlToMarkdown owner;

    HtmlNodeFilter(HtmlToMarkdown owner) {
        this.owner = owner;
    }

    @Override // com.qualatec.util.Predicate
    public final boolean test(Object o) {
        HtmlNode node = (HtmlNode) o;
        boolean isList = node instanceof UnorderedListNode;
        return isList || (node instanceof OrderedListNode);
    }
}
