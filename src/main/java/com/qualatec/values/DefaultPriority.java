/*
 * Priority subclass that adds no state or behavior and only forwards the level.
 */
package com.qualatec.values;

public final class DefaultPriority extends Priority {
    public DefaultPriority(int level) {
        super(level);
    }
}
