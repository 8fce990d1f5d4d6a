package com.qualatec.widget;

/**
 * Configure list widget via the ListWidgetReconfigure intent. This intent
 * should be sent from the user clicking the preferences button.
 *
 */
public class ListWidgetReconfigure extends ListWidgetConfigure {
}
