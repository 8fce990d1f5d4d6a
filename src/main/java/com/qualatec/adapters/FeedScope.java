/*
 * Three constants and no state; renaming one changes the scope value that is sent.
 */
package com.qualatec.adapters;

/**
 * Which activity feed the home screen shows; the name is sent as the feed's scope parameter.
 */
public enum FeedScope {
    MY_STUFF,
    MY_NETWORK,
    COLLAB
}
