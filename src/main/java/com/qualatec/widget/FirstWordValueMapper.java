/*
 * Maps an entry of the form "<uuid> <label>" to its leading UUID, e.g. "<uuid> Work" gives
 * "<uuid>". A string with no space, or with a non-UUID first word, comes back unchanged.
 */
package com.qualatec.widget;

import com.qualatec.IdUtils;
import com.qualatec.util.Transformer;

final class FirstWordValueMapper implements Transformer {
    final BaseWidgetConfigure owner;

    FirstWordValueMapper(BaseWidgetConfigure theCfg) {
        owner = theCfg;
    }

    @Override
    public final Object transform(Object input) {
        final String value = (String) input;
        return value.contains(" ") && IdUtils.isUuid(value.split(" ", 2)[0]) ? value.split(" ", 2)[0] : value;
    }
}
