/*
 * Date-selection callback whose default method does nothing.
 */
package com.qualatec.fragments;

import java.util.Date;

public abstract class DateSelectionCallback {
    
    public void onDateSelected(Date date) {
        // For overriding...
    }

}
