/*
 * Returns an AnalyticsEvent's keys in array order for ArrayKeySet, one per next() call, and
 * rejects removal.
 */
package com.qualatec.util.collect;

import java.util.Iterator;

final class ArrayKeyIterator implements Iterator {

	final ArrayKeySet set;
	ArrayKeyIterator(ArrayKeySet set) {
		this.set = set;
		cur = 0;
	}

	int cur;
	
	/* (non-Javadoc)
	 * @see java.util.Iterator#hasNext()
	 */
	@Override
	public final boolean hasNext() {
		return cur < set.source.keys.length;
	}

	/* (non-Javadoc)
	 * @see java.util.Iterator#next()
	 */
	@Override
	public final Object next() {
		// Returns keys[cur] and then advances. A call after hasNext is false throws
		// ArrayIndexOutOfBoundsException.
		return set.source.keys[cur++];
	}

	/* (non-Javadoc)
	 * @see java.util.Iterator#remove()
	 */
	@Override
	public final void remove() {
		throw new UnsupportedOperationException();
	}

	
}
