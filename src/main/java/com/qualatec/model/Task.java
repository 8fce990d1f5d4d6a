/*
 * Task block whose due date, subtitle and category come from its stored fields; completion reads
 * and writes the "complete" flag.
 */
package com.qualatec.model;

import com.qualatec.util.DateUtils;

import java.util.Date;

public class Task extends Block {

	public Task(Type t) {
		super(t);
	}

	@Override
	public String getSubtitle() {
		if (!getBoolean("hasDueDate"))
			return null;

		return "Due " + getFormattedDueDate();
	}

	public String getFormattedDueDate() {
		Date d = getDate();
		String prettyDate = d != null ? DateUtils.format(d, "E, MMM dd yyyy") : null;
		return prettyDate;
	}

	@Override
	public String getCategory() {
		return getString("category.name");
	}
	
	@Override
	public Date getDate() {
		// With hasDueDate false the stored date is ignored, so getFormattedDueDate returns null
		// and getSubtitle returns null.
		return getBoolean("hasDueDate") ? getDate("date.date") : null;
	}
	
	@Override
	public boolean setComplete(boolean complete) {
		return set("complete", complete);
	}
	
	@Override
	public boolean isComplete() {		
		return getBoolean("complete");	
	}	

}
