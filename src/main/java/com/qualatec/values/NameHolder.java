/*
 * Mutable holder for one name string, set at construction and open to reassignment.
 */
package com.qualatec.values;

public final class NameHolder {
    public String name;

    public NameHolder(String name) {
        super();
        this.name = name;
    }
}
