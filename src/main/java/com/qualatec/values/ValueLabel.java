/*
 * Immutable pairing of a ConnectionState with a display label.
 */
package com.qualatec.values;

import com.qualatec.alarms.ConnectionState;

public final class ValueLabel {
    public final ConnectionState model;
    public final String label;

    public ValueLabel(ConnectionState model, String label) {
        super();
        this.model = model;
        // A null label is stored as an empty string, so label is never null.
        this.label = (label != null) ? label : "";
    }
}
