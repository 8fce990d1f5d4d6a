/*
 * Milestone block whose subtitle is its date.date value formatted "MMM dd, yyyy", with a countdown
 * appended.
 */
package com.qualatec.model;

import com.qualatec.util.DateUtils;

import java.util.Date;

public class Milestone extends Block {

	public Milestone(Type t) {
		super(t);
	}

	@Override
	public String getSubtitle() {
		Date date = getDate();
		
		if(date == null) {
			return null;
		} else {
			String prettyDate = DateUtils.format(date, "MMM dd, yyyy");
			int daysTill = DateUtils.daysTillAnniversary(date);			
			// A past date gets days until its next anniversary and the years elapsed, a future
			// date gets "(in N days)", and today gets no suffix.
			if(!DateUtils.isToday(date) && DateUtils.isPast(date)) {
				prettyDate += " (" + daysTill + " days until the " + DateUtils.yearsSince(date) + " year anniversary" + ")";
			} else if(!DateUtils.isToday(date)) {				
				prettyDate += " (in " + 
						daysTill + " day" +
						(daysTill > 1 ? "s" : "") + ")";												
			}
			return prettyDate;
		}
	}
	

	@Override
	public Date getDate() {
		return getDate("date.date");
	}

}
