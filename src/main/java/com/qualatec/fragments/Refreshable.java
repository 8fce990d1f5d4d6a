package com.qualatec.fragments;

/**
 * Implemented by views or fragments whose content can be reloaded on demand.
 */
public interface Refreshable {

    /**
     * Refreshes the content
     */
    public void refresh();
}
