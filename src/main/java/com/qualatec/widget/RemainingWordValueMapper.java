/*
 * Maps an entry of the form "<uuid> <label>" to the text after its first space, e.g. "<uuid> Work
 * Notes" gives "Work Notes". Any other string comes back unchanged.
 */
package com.qualatec.widget;

import com.qualatec.IdUtils;
import com.qualatec.util.Transformer;

final class RemainingWordValueMapper implements Transformer {
    final BaseWidgetConfigure owner;

    RemainingWordValueMapper(BaseWidgetConfigure theCfg) {
        owner = theCfg;
    }

    @Override
    public final Object transform(Object input) {
        final String value = (String) input;
        return value.contains(" ") && IdUtils.isUuid(value.split(" ", 2)[0]) ? value.split(" ", 2)[1] : value;
    }
}
