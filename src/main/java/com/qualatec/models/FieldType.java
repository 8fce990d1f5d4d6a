/*
 * Five field kinds: single-line and multi-line text, date, date-time and frequency.
 */
package com.qualatec.models;

public enum FieldType {
    SINGLE_LINE_TEXT,
    MULTI_LINE_TEXT,
    DATE,
    DATE_TIME,
    FREQUENCY
}
