/*
 * Shows an AnalyticsEvent's key/value slots as a set of entries. size and iteration read the
 * event's keys array at call time, not a copy.
 */
package com.qualatec.util.collect;

import java.util.AbstractSet;
import java.util.Iterator;

final class ArrayEntrySet extends AbstractSet {

	final AnalyticsEvent source;
	ArrayEntrySet(AnalyticsEvent event) {
		source = event;
	}

	/* (non-Javadoc)
	 * @see java.util.AbstractCollection#size()
	 */
	@Override
	public final int size() {
		return source.keys.length;
	}

	/* (non-Javadoc)
	 * @see java.util.AbstractCollection#iterator()
	 */
	@Override
	public final Iterator iterator() {
		return new ArrayEntryIterator(this);
	}

	
	
}
