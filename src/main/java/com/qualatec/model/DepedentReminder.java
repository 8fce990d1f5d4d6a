/*
 * Reminder block that shows and schedules from its "nextFireTime" field when it repeats, and from
 * its "date" field otherwise.
 */
package com.qualatec.model;

import com.qualatec.util.DateUtils;

import java.util.Date;

public class DepedentReminder extends Block {
	
	public DepedentReminder(Type type) {
		super(type);
	}

	@Override
	public String getSubtitle() {
		Date date = getDate("date");
		
		// Repeating means enabled, a frequency present, and that frequency's repeat not "Never"; a
		// disabled reminder shows its plain date.
		if(getBoolean("enabled") && get("frequency") != null && !"Never".equals(((Block) get("frequency")).get("repeat"))) {
			date = getDate("nextFireTime");			
		}
		return date != null ? DateUtils.prettyDate(date, false) : null;
	}

	@Override
	public Date getDate() {
		return getDate("date");
	}

	@Override
	public Date getNextFireDate() {
		Date nextFireDate = getDate("nextFireTime");
		return nextFireDate != null ? nextFireDate 
				                    : getDate();
	}	
}
