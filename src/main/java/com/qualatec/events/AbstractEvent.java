/*
 * Base for events that keep all their data in one Bundle, which is also exactly what gets written
 * to a Parcel. Subclasses pass a filled Bundle to the constructor and read values back through
 * getData.
 */
package com.qualatec.events;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.qualatec.util.ArgsBuilder;

public abstract class AbstractEvent implements Parcelable {

    private ArgsBuilder bundleWrapper;
    private final Bundle bundle;

    // Default constructor
    public AbstractEvent() {
        bundle = new Bundle();
    }

    public AbstractEvent(Bundle args) {
        if (args == null) {
            throw new IllegalArgumentException("This Constructor requires a Bundle.");
        }

        // Copying the argument keeps later changes to the caller's bundle mapping out of the
        // event.
        bundle = new Bundle(args);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lazily wraps the event's bundle for reading values
     */
    protected final ArgsBuilder getData() {
        if (null == bundleWrapper) {
            bundleWrapper = ArgsBuilder.of(bundle);
        }

        return bundleWrapper;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(bundle);
    }
}
