package com.qualatec.activities.dialogs;

import java.util.Date;

/**
 * Listens for date selection
 */
public interface DateSelectionListener
{
    /**
     * Called when a date selection is made
     * @param d The new date
     */
    void onDateSelected(Date d);
}
