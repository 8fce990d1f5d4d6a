/*
 * Base class whose onFinished hook does nothing unless a subclass overrides it.
 */
package com.qualatec.fragments;

public abstract class ExploreAction {
    public void onFinished() {
    }
}
