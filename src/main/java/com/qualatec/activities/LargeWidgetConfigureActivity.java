/*
 * Configures the large widget, enabling the quick-add and notebook-scope options and using LARGE
 * as its fallback label.
 */
package com.qualatec.activities;

public class LargeWidgetConfigureActivity extends AbstractBaseWidgetConfigureActivity {

    @Override
    public boolean showsQuickAdd() {
        return true;
    }

    @Override
    public boolean showsNotebookScope() {
        return true;
    }

    @Override
    public String getFallbackLabel() {
        return "LARGE";
    }
}
