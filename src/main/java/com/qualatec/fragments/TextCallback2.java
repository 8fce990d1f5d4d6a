package com.qualatec.fragments;

/**
 * Base callback whose onText hook does nothing unless overridden.
 */
public abstract class TextCallback2 {
    public void onText(String text) {
    }
}
