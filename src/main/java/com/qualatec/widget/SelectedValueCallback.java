/*
 * Records a chosen sort order on the owner's sortOrder field and saves it as the widget's sort
 * scope.
 */
package com.qualatec.widget;

import com.qualatec.util.Transformer;

final class SelectedValueCallback implements Transformer {
    final BaseWidgetConfigure owner;

    SelectedValueCallback(BaseWidgetConfigure theCfg) {
        owner = theCfg;
    }

    @Override
    public final Object transform(Object input) {
        owner.sortOrder = (String)input;
        BaseWidgetConfigure.setSortScope(owner.widgetId, owner.sortOrder);
        return null;
    }
}
