/*
 * Holds an integer level fixed at construction, with no accessor in this class.
 */
package com.qualatec.values;

public class Priority {
    private final int level;
    public Priority(int level) {
        this.level = level;
    }
}
