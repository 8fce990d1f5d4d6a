/*
 * Signals HTML that cannot be converted, carrying the offending tag text; when that is null the
 * message is generic.
 */
package com.qualatec.util.text;

public class HtmlNotSupportedException extends Exception {
    private String problemTag = null;
    public HtmlNotSupportedException(String problemTag) {
        super((problemTag != null ? "Ran into HTML we don't support around " + problemTag : "There was a problem parsing the HTML"));
        this.problemTag = problemTag;
    }

    public String getProblemTag() {
        return problemTag;
    }
}
