/*
 * Receives the destination fragment's action clicks and its tag selections, each tag given as a
 * map.
 */
package com.qualatec.fragments;

import java.util.Map;

public interface DestinationNavCallback {

    void onAction();

    void onTagSelected(Map map);
}
