package com.qualatec.fragments;

/**
 * Completion callback that TagListFragment is given, for when tag editing ends.
 */
public interface TagDoneListener {
    void onDone();
}
