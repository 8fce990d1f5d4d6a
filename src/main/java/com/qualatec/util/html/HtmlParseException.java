/*
 * Thrown in strict mode for an unknown tag; the message includes the tag text when one is given.
 */
package com.qualatec.util.html;

public final class HtmlParseException extends Exception {
    private String snippet = null;

    public HtmlParseException(String snippet) {
        super(snippet != null ? "Ran into HTML we don't support around " + snippet : "There was a problem parsing the HTML");
        this.snippet = snippet;
    }
}
