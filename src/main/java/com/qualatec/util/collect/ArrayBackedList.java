/*
 * A growable list that wraps an ArrayList and passes size, add and remove to it. get returns null
 * for an index at or past the end instead of throwing; e.g. get(5) on a two-element list gives
 * null. Iteration, contains and equals from AbstractList all work through get and size.
 */
package com.qualatec.util.collect;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * a list backed by an ArrayList; {@link #get(int)} returns null for indexes past the end.
 *
 */
public final class ArrayBackedList<E> extends AbstractList<E> implements Serializable {
	
	private List list = null;
	public ArrayBackedList() {
		list = new ArrayList();
	}

	public ArrayBackedList(Object one, Object two) {
		list = new ArrayList(2);
		list.add(one);
		list.add(two);
	}
	

	public ArrayBackedList(Object... objs) {
		list = new ArrayList(objs.length);
		for ( Object cur: objs ) {
			list.add(cur);
		}
	}


	/**
	 * @see java.util.List#get(int)
	 */
	@Override
	public final E get(int i) {
		// Only the upper bound is checked, so a negative index still reaches the ArrayList and
		// throws.
		return i < size() ? (E) list.get(i) : null;
	}
	
	/**
	 * @see java.util.List#size()
	 */
	@Override
	public final int size() {
		return list.size();
	}

	/**
	 * Overridden because AbstractList.add throws UnsupportedOperationException; set(int, E) and
	 * the index-based add and remove are not overridden and still throw.
	 */
	@Override
	public final boolean add(Object arg0) {
		return list.add(arg0);
	}
	
	
	@Override
	public final boolean addAll(Collection arg0) {
		return list.addAll(arg0);
	}
	
	@Override
	public final boolean remove(Object o) {
		return list.remove(o);
	}

	@Override
	public final boolean removeAll(Collection c) {
		return list.removeAll(c);
	}
	
}
