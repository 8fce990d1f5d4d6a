/*
 * Splits a flat varargs list into parallel keys and values arrays once, at construction;
 * AbstractMap's lookups then go through the entry and key set views built over this object.
 */
package com.qualatec.util.collect;

import java.util.AbstractMap;
import java.util.Set;

/**
 * A small read-mostly map built from alternating keys and values: (k1, v1, k2, v2, ...).
 * The entry and key views read keys[] and values[] directly.
 */
public class AnalyticsEvent extends AbstractMap {

	final Object[] keys;
	final Object[] values;

	public AnalyticsEvent(Object... keysAndValues) {
		if (keysAndValues.length % 2 != 0) {
			throw new IllegalArgumentException("keys and values must come in pairs");
		}
		// Pair i comes from slots 2i and 2i+1: ("a", 1, "b", 2) gives keys [a, b] and values [1,
		// 2]; no arguments give two empty arrays, and a repeated key is kept as a second pair, not
		// merged.
		keys = new Object[keysAndValues.length / 2];
		values = new Object[keys.length];
		for (int i = 0; i < keys.length; i++) {
			keys[i] = keysAndValues[2 * i];
			values[i] = keysAndValues[2 * i + 1];
		}
	}

	@Override
	public Set entrySet() {
		return new ArrayEntrySet(this);
	}

	@Override
	public Set keySet() {
		return new ArrayKeySet(this);
	}
}
