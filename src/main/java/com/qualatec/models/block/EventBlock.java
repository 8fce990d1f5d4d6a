/*
 * Formats an event's date header from its next fire time or its own date. Also maps the event's
 * date fields onto its created, due and modified dates.
 */
package com.qualatec.models.block;

import android.text.format.DateFormat;
import android.util.Log;

import com.qualatec.QualatecApplication;

import java.util.Date;

public final class EventBlock extends Block {
    public EventBlock(ContentType contentType) {
        super(contentType);
    }

    @Override public final String getHeaderText(String ns) {
        String dateString = "";
        if (ns.equals("date")) {
            Date date = null;
            // nextFireTime takes priority; the nested date.date path is read only when no fire
            // time is stored.
            if (getDate("nextFireTime") != null)
            	date = getDate("nextFireTime");
            else
            	date = getDate("date.date");
            
            if (date != null) {
                // Uses the device's medium date and time formats through the application context,
                // giving text of the form "<date> at <time>".
                dateString = DateFormat.getMediumDateFormat(QualatecApplication.getInstanceLegacy()).format(date)
                        + " at " + DateFormat.getTimeFormat(QualatecApplication.getInstanceLegacy()).format(date);
            } else
                Log.w("Qualatec-Event", "getSubtitleForField() Invalid date string: " + dateString);
        }
        // Other namespaces, or a missing date, leave dateString empty and defer to the base
        // header.
        return (dateString != null && dateString.length() > 0) ? dateString : super.getHeaderText(ns);
    }

    @Override public final Date getCreatedDate() {
        return getDate("date.date");
    }

    @Override public final Date getDueDate() {
        return getDate("toDate.date");
    }

    /**
     * The modified date is the next fire time alone, so it is null when none is set.
     */
    @Override public final Date getModifiedDate() {
        return getDate("nextFireTime");
    }
}
