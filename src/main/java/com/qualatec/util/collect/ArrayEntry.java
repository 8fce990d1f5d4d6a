/*
 * A Map.Entry for one slot of an AnalyticsEvent's keys and values arrays. It reads and writes
 * those arrays at the index it copied from the iterator that created it.
 */
package com.qualatec.util.collect;

import java.util.Map;

final class ArrayEntry implements Map.Entry {

	final ArrayEntryIterator outer;
	ArrayEntry(ArrayEntryIterator iter) {
		this.outer = iter;
		// The index is copied now, so the entry keeps its slot after the iterator moves on.
		cur = outer.cur;
	}
	
	int cur;
	
	/* (non-Javadoc)
	 * @see java.util.Map.Entry#getKey()
	 */
	@Override
	public final Object getKey() {
		return outer.set.source.keys[cur];
	}

	/* (non-Javadoc)
	 * @see java.util.Map.Entry#getValue()
	 */
	@Override
	public final Object getValue() {
		return outer.set.source.values[cur];
	}

	/* (non-Javadoc)
	 * @see java.util.Map.Entry#setValue(V)
	 */
	@Override
	public final Object setValue(Object value) {
		Object result = outer.set.source.values[cur];
		// Writes straight into the event's values array at this slot.
		outer.set.source.values[cur] = value;
		return result;
	}
	
	
}
