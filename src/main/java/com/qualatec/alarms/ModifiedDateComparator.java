/*
 * Orders map-shaped blocks newest first by their "modified" Date.
 */
package com.qualatec.alarms;

import java.util.Comparator;
import java.util.Date;
import java.util.Map;

/**
 * Compares maps by their "modified" date, newest first.
 */
public final class ModifiedDateComparator implements Comparator {	
	@Override
	public final int compare(Object a, Object b) {
		Map<String, Object> blockA = (Map<String, Object>)a;		
		Map<String, Object> blockB = (Map<String, Object>)b;
		
		Date modifiedA = (Date)blockA.get("modified");
		Date modifiedB = (Date)blockB.get("modified");
		
		// The arguments are swapped: if A was modified earlier than B, B.compareTo(A) is positive
		// and A sorts after B. Both maps need a non-null "modified" Date.
		return modifiedB.compareTo(modifiedA);
	}
}
