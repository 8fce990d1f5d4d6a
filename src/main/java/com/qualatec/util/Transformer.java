/*
 * Maps one object to another; callers cast the result themselves.
 */
package com.qualatec.util;

public interface Transformer {
	Object transform(Object content);
}
