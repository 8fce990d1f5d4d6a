/*
 * Tests an arbitrary object and returns whether it matches.
 */
package com.qualatec.util;

public interface Predicate {
	boolean test(Object target);
}
