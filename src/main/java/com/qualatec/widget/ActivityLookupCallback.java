/*
 * Adapts ActivityUtils.sortLabel to the Transformer interface, so a selected string is mapped to
 * its sort label; input must be a String.
 */
package com.qualatec.widget;

import com.qualatec.activities.creators.ActivityUtils;
import com.qualatec.util.Transformer;

final class ActivityLookupCallback implements Transformer {
    final BaseWidgetConfigure owner;

    ActivityLookupCallback(BaseWidgetConfigure theCfg) {
        owner = theCfg;
    }

    @Override
    public final Object transform(Object input) {
        return ActivityUtils.sortLabel((String)input);
    }
}
