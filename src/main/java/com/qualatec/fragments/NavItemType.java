package com.qualatec.fragments;

/**
 * Kinds of slide-out navigation rows; SlideoutNavItem defaults to HEADING.
 */
enum NavItemType {
    NONE,
    HEADING,
    SUBHEADING,
    NOTEBOOK_NAME;
}
