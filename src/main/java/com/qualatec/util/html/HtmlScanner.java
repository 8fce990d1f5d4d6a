/*
 * Holds the HTML string and a cursor node, current, into a tree rooted at root. It also offers
 * case-insensitive prefix tests and tag-boundary searches by index. Subclasses walk the string by
 * index and move current as tags open and close, starting at the empty root.
 */
package com.qualatec.util.html;

public class HtmlScanner {
    protected HtmlNode current;
    protected String html;
    protected HtmlNode root = new HtmlNode(this);

    public HtmlScanner(String html) {
        this.current = this.root;
        this.html = html;
    }

    public final char charAt(int position) {
        return this.html.charAt(position);
    }

    public final int length() {
        // A null string reads as length 0, so index loops over it run zero times.
        return this.html != null ? this.html.length() : 0;
    }

    public final String substringUntil(int index, String until) {
        int nextUntilIndex = this.html.indexOf(until, index);
        // Includes the terminator; with none found the rest of the string is returned, e.g. at the
        // start of "<b x>y" with until ">" the result is "<b x>".
        String substring = this.html.substring(index, nextUntilIndex == -1 ? this.html.length() : nextUntilIndex + until.length());
        return substring;
    }

    public final int findTagEnd(int position) {
        for (int i = position; i < length(); i++) {
            if (charAt(i) == '>') {
                return i;
            }
        }
        // Returns position itself when no '>' follows, which callers treat as "no advance".
        return position;
    }

    public final boolean startsWithAny(int index, String... strings) {
        boolean result = false;
        for (String s : strings) {
            if (startsWithIgnoreCase(index, s)) {
                result = true;
            }
        }
        return result;
    }

    public final boolean startsWithIgnoreCase(int index, String comparison) {
        // regionMatches returns false rather than throwing when the comparison runs past the end
        // of the string.
        boolean result = this.html.regionMatches(true, index, comparison, 0, comparison.length());
        return result;
    }

    public final boolean isTagStart(int index) {
        return startsWithIgnoreCase(index, "<");
    }
}
