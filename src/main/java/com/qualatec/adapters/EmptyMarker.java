package com.qualatec.adapters;

/**
 * Marker interface without members.
 */
public interface EmptyMarker {
}
