package com.qualatec.fragments;

/**
 * Marker interface with no members.
 */
public interface FragmentMarker {
}
