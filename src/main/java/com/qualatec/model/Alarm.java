/*
 * Alarm block that reports its "date" key as its date, and its "nextFireTime" instead while it is
 * enabled and set to repeat.
 */
package com.qualatec.model;

import com.qualatec.util.DateUtils;

import java.util.Date;

public class Alarm extends Block {

	public Alarm(Type t) {
		super(t);
	}
	
	@Override
	public String getSubtitle() {
		String text;
		
		// a repeating, enabled alarm shows its next fire time instead of its date
		Date d = getDate("date");
		
		if (getBoolean("enabled") 
				&& get("frequency") != null
				&& !"Never".equals(((Block) get("frequency")).get("repeat"))) {
			d = getDate("nextFireTime");
		}
		
		if (d != null ) {
			text = DateUtils.prettyDate(d, false);
		} else {
			text = null;
		}
		return text;
	}

	@Override
	public Date getDate() {
		return getDate("date");
	}

	@Override
	public Date getNextFireDate() {
		return getNextFireElseDate();
	}
	
	private Date getNextFireElseDate() {
		// Falls back to the "date" value when no next fire time is stored, so a one-off alarm
		// still reports a fire date.
		return getDate("nextFireTime", getDate());
	}
	
	public boolean isActive() {
		boolean active = false;
		// Active when enabled with a future date; otherwise any repeat setting other than "Never"
		// makes it active, even when disabled or past its date.
		if (getBoolean("enabled") && (getDate() != null) && getDate().after(new Date())) {
			active = true;
		} else {
			Block freq = this.getBlock("frequency");
			if ((freq != null) && !"Never".equals(freq.getString("repeat"))) 
				active = true;
		}
		
		return active;
	}
}
