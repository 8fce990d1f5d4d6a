/*
 * Declares a single no-argument action callback for implementers to provide.
 */
package com.qualatec.fragments;

public interface ActionCallback2 {
    void onAction();
}
