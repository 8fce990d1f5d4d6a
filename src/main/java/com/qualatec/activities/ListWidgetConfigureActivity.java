/*
 * Configures the list widget with a name field and tag scope, the title List View Configuration,
 * and LIST as its fallback label.
 */
package com.qualatec.activities;

public class ListWidgetConfigureActivity extends AbstractBaseWidgetConfigureActivity {

    @Override
    public boolean showsNameField() {
        return true;
    }

    @Override
    public boolean showsTagScope() {
        return true;
    }

    @Override
    public String getDefaultTitle() {
        return "List View Configuration";
    }

    @Override
    public String getFallbackLabel() {
        return "LIST";
    }
}
