/*
 * Formats a task's date header from its modified or created date, and uses the category name as
 * its description. The created date exists only when the task has a due date.
 */
package com.qualatec.models.block;

import android.text.format.DateFormat;
import android.util.Log;

import com.qualatec.QualatecApplication;

import java.util.Date;

public final class TaskBlock extends Block {
    public TaskBlock(ContentType contentType) {
        super(contentType);
    }

    @Override public final String getHeaderText(String ns) {
        String dateString = "";
        if (ns.equals("date")) {
            Date d = null;
            // getModifiedDate is inherited, so the header uses it when set and otherwise the
            // created date, which depends on the due-date flag.
            if (getModifiedDate() != null)
                d = getModifiedDate();
            else
                d = getCreatedDate();
            if (d != null) {
                dateString = DateFormat.getMediumDateFormat(QualatecApplication.getInstanceLegacy()).format(d)
                        + " at " + DateFormat.getTimeFormat(QualatecApplication.getInstanceLegacy()).format(d);
            } else
                Log.w("Qualatec-Task", "getSubtitleForField() Invalid date string: " + dateString);
        }
        // A missing date or another namespace leaves dateString empty and defers to the base
        // header.
        return (dateString.length() > 0) ? dateString : super.getHeaderText(ns);
    }
    
    @Override public final String getSubtitle2() {
        // The 'address' namespace is not handled here, so the subtitle comes from the base header
        // text or the base subtitle.
        String address = getHeaderText("address");
        return address.length() > 0 ? address : super.getSubtitle2();
    }

    @Override public final String getDescription2() {
        return getString("category.name");
    }

    @Override public final Date getCreatedDate() {
        // Without the hasDueDate flag this returns null, even if date.date holds a value.
        return getFlag("hasDueDate") ? getDate("date.date") : null;
    }
}
