/*
 * Each constant carries the activity class given to its constructor, which getActivityClass
 * returns unchanged; both constants name HomeActivity, so they differ only by name and ordinal.
 */
package com.qualatec.util;

import com.qualatec.activities.HomeActivity;

/**
 * A place in the app that a launch can return to. The ordinal is the home pager's page, and the
 * activity class is the screen that shows it.
 */
public enum AppLocation {
    HOME_FEED(HomeActivity.class),
    MY_NOTEBOOKS(HomeActivity.class);

    private final Class<?> activityClass;

    AppLocation(Class<?> activityClass) {
        this.activityClass = activityClass;
    }

    public Class<?> getActivityClass() {
        return activityClass;
    }
}
