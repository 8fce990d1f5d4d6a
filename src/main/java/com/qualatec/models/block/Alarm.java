/*
 * Turns an alarm block's "date", "nextFireTime", "enabled" and "frequency" properties into display
 * text and dates. formatFireTime chooses which date to show and returns an empty string when there
 * is none, which getHeaderText and getSubtitle2 take as the cue to fall back to Block's text.
 * getModifiedDate prefers the next firing, isDue combines the enabled flag with the frequency, and
 * setEnabled writes through a Transaction.
 */
package com.qualatec.models.block;

import android.text.format.DateFormat;
import android.util.Log;

import com.qualatec.QualatecApplication;
import com.qualatec.daos.Transaction;
import com.qualatec.util.EntityUtil;

import java.util.Date;

public final class Alarm extends Block {

    public Alarm(ContentType contentType) {
        super(contentType);
    }

    @Override
    public final String getHeaderText(String headerName) {
        String text = "";
        // Only the "date" header gets alarm text; for any other name text stays empty and the
        // superclass answers.
        if (headerName.equals("date")) {
            text = formatFireTime();
        }
        // The null check is only defensive, because formatFireTime() never returns null; an empty
        // result means no date.
        return text != null && text.length() > 0 ? text : super.getHeaderText(headerName);
    }

    @Override
    public final String getSubtitle2() {
        String text = formatFireTime();
        return text.length() > 0 ? text : super.getSubtitle2();
    }

    private String formatFireTime() {
        Date date = getDate("date");
        // A repeating alarm shows its next scheduled firing instead of its first date; when
        // disabled, with no frequency, or with a repeat equal by uuid to "Never", "date" is kept.
        if (getFlag("enabled")) {
            Block frequency = getBlock("frequency");
            if (frequency != null && !EntityUtil.equalByUuid("Never", frequency.getValue("repeat", true))) {
                date = getDate("nextFireTime");
            }
        }
        String ret;
        if (date != null) {
            // Gives the locale's medium date, then " at ", then the locale's time, both formatted
            // with the application context.
            ret = DateFormat.getMediumDateFormat(QualatecApplication.getInstanceLegacy()).format(date) + " at " + DateFormat.getTimeFormat(QualatecApplication.getInstanceLegacy()).format(date);
        } else {
            Log.w("Qualatec-Alarm", "getFormattedAlarmDate() No date");
            ret = "";
        }
        return ret;
    }

    @Override
    public final Date getCreatedDate() {
        return getDate("date");
    }

    @Override
    public final Date getModifiedDate() {
        Date date = getDate("date");
        Date nextFire = getDate("nextFireTime");
        // Once a next firing is stored it wins over the original "date".
        return nextFire == null ? date : nextFire;
    }

    public final boolean isDue() {
        boolean result;
        // An enabled alarm with a future date is due; otherwise any frequency whose "repeat"
        // string is not "Never" makes it due, even when disabled or past.
        if (getFlag("enabled") && getDate("date") != null && getDate("date").after(new Date())) {
            result = true;
        } else {
            Block frequency = getBlock("frequency");
            result = frequency == null || "Never".equals(frequency.getString("repeat")) ? false : true;
        }
        return result;
    }

    public final boolean isEnabled() {
        return getFlag("enabled");
    }

    public final void setEnabled(Transaction transaction, boolean isEnabled) {
        transaction.setProperty(this, "enabled", Boolean.valueOf(isEnabled));
    }
}
