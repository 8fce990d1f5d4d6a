/*
 * Shows an AnalyticsEvent's keys array as a set: size is the array length, and iteration yields
 * the keys in array order.
 */
package com.qualatec.util.collect;

import java.util.AbstractSet;
import java.util.Iterator;

final class ArrayKeySet extends AbstractSet {

	final AnalyticsEvent source;
	ArrayKeySet(AnalyticsEvent event) {
		this.source = event;
	}

	@Override
	public final int size() {
		return source.keys.length;
	}

	@Override
	public final Iterator iterator() {
		return new ArrayKeyIterator(this);
	}

	
	
}
