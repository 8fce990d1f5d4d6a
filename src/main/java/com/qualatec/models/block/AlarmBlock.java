/*
 * Derives an alarm's subtitle and dates. A repeating alarm shows its next fire time in place of
 * its stored date.
 */
package com.qualatec.models.block;

import com.qualatec.util.DateFormatter;

import java.util.Date;

public final class AlarmBlock extends Block {
    public AlarmBlock(ContentType contentType) {
        super(contentType);
    }

    @Override public final String getSubtitle2() {
        Date date = getDate("date");
        // Only an enabled alarm has nextFireTime shown, and only when its frequency block has a
        // repeat value other than "Never". Otherwise the base date is kept.
        if (getFlag("enabled") && getValue("frequency", true) != null
                && !"Never".equals(((Block) getValue("frequency", true)).getValue("repeat", true)))
            date = getDate("nextFireTime");
        return date != null ? DateFormatter.formatRelativeDate(date, false) :
                super.getSubtitle2();
    }

    @Override public final Date getCreatedDate() {
        return getDate("date");
    }

    @Override public final Date getModifiedDate() {
        // Falls back to the stored date when no next fire time is set.
        Date nextUp = getDate("nextFireTime");
        return nextUp != null ? nextUp : getDate("date");
    }
}
