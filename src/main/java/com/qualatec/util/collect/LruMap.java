package com.qualatec.util.collect;

import java.util.LinkedHashMap;

/**
 * a map in access order that drops the least recently used entries
 * once it holds more than a fixed number of them.
 * 
 * this map is NOT thread safe.
 *
 */
public final class LruMap extends LinkedHashMap {

	private int maxEntries = 200;
	
	public LruMap() {
		// true selects access order, so get() also refreshes an entry.
		super(16, 0.75f, true);
	}
	
	/* (non-Javadoc)
	 * @see java.util.LinkedHashMap#removeEldestEntry(java.util.Map.Entry)
	 */
	@Override
	protected final boolean removeEldestEntry(java.util.Map.Entry eldest) {
		// At most 200 entries; the 201st insert drops the eldest.
		return size() > maxEntries;
	}
	
	
}
