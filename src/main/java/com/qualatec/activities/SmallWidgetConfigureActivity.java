/*
 * Configures the small widget with quick add enabled and SMALL as its fallback label.
 */
package com.qualatec.activities;

public class SmallWidgetConfigureActivity extends AbstractBaseWidgetConfigureActivity {

    @Override
    public boolean showsQuickAdd() {
        return true;
    }

    @Override
    public String getFallbackLabel() {
        return "SMALL";
    }
}
