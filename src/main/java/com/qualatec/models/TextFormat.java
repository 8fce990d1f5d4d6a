/*
 * Two text formats a value may use: plain text or Markdown.
 */
package com.qualatec.models;

public enum TextFormat {
    PLAIN,
    MARKDOWN
}
