package com.qualatec.util.collect;

/**
 * capable of holding two unrelated objects.
 * 
 * kinda dirty! depends on passers-by for type-safety! but compact. 
 *
 */
public final class SelectionArgs {

	/**
	 * the first object.
	 */
	public Object first;
	
	/**
	 * the second object.
	 */
	public Object second;
	

	/**
	 * 
	 * @param obj1 the first object
	 * @param obj2 the second object
	 */
	public SelectionArgs(Object obj1, Object obj2) {
		// No copying or type checks; callers must agree what first and second hold.
		first = obj1;
		second = obj2;
	}
	
}
