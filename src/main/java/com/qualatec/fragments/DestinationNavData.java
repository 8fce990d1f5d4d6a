/*
 * Result holder that DestinationNavLoader fills while loading; sections holds the section maps
 * built for the sidebar.
 */
package com.qualatec.fragments;

import java.util.List;

final class DestinationNavData {

    List sections;
    final DestinationFragment fragment;

    private DestinationNavData(DestinationFragment destinationfragment) {
        super();
        fragment = destinationfragment;
    }

    /**
     * The byte argument is never read; this constructor only delegates to the private one.
     */
    DestinationNavData(DestinationFragment destinationfragment, byte marker) {
        this(destinationfragment);
    }
}
