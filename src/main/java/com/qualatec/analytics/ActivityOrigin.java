/*
 * Four constants and no state; renaming one changes the logged Location and the extra's value.
 */
package com.qualatec.analytics;

/**
 * The part of the app an action started from, sent as the "Location" of an analytics event and
 * passed between screens as the extra "activityOriginLocation".
 */
public enum ActivityOrigin {
    HOME_FEED,
    MY_STUFF,
    EXPLORE,
    FRIENDS
}
