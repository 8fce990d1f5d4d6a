/*
 * Callback that receives an entered text string.
 */
package com.qualatec.fragments;

public interface TextResultCallback {
    void onTextEntered(String text);
}
