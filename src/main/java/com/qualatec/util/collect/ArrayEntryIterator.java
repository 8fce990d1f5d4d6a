/*
 * Walks an AnalyticsEvent's slots from 0 up to the length of its keys array and hands out one
 * ArrayEntry per slot for ArrayEntrySet.
 */
package com.qualatec.util.collect;

import java.util.Iterator;

final class ArrayEntryIterator implements Iterator {

	final ArrayEntrySet set;
	ArrayEntryIterator(ArrayEntrySet set) {
		this.set = set;
		cur = 0;
	}
	
	int cur;
	
	/* (non-Javadoc)
	 * @see java.util.Iterator#next()
	 */
	@Override
	public final Object next() {
		// The entry is built before cur is incremented, so it holds the current slot; the first
		// next() yields slot 0 and leaves cur at 1.
		Object result = new ArrayEntry(this);
		cur++;
		return result;
	}

	/* (non-Javadoc)
	 * @see java.util.Iterator#hasNext()
	 */
	@Override
	public final boolean hasNext() {
		return cur < set.source.keys.length;
	}

	/* (non-Javadoc)
	 * @see java.util.Iterator#remove()
	 */
	@Override
	public final void remove() {
		throw new UnsupportedOperationException();
	}

	
}
