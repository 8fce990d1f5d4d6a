package com.qualatec.fragments;

/**
 * Empty marker interface with no methods for implementers to provide.
 */
public interface NavItemMarker {
}
