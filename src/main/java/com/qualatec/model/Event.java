/*
 * Event block with start and end dates kept under date.date and toDate.date; its subtitle shows
 * the next fire time when set, else the start date, formatted as all-day when the allDay flag is
 * set.
 */
package com.qualatec.model;

import com.qualatec.util.DateUtils;

import java.util.Date;

public class Event extends Block {
	
	public Event(Type type) {
		super(type);
	}
	
	@Override
	public String getSubtitle() {
		return getFormattedDueDate();
	}

	@Override
	public Date getDate() {
		return getDate("date.date");
	}
	
	@Override
	public Date getDate2() {
		return getToDate();
	}
	
	@Override
	public Date getNextFireDate() {
		return getNextFire();
	}
	
	public String getFormattedDueDate() {
		Date d = getNextFireDate() != null ? getNextFireDate() : getDate();
		return d != null ? DateUtils.prettyDate(d, getBoolean("allDay")) : null;
	}

	
	private Date getToDate() {
		return getDate("toDate.date");
	}
	
	public Date getNextFire() {
		return getDate("nextFireTime");		
	}

}
