/*
 * Contract for building a map from an array of attribute keys and an object.
 */
package com.qualatec.views.util;

import java.util.Map;

public interface AttrMapper {
	public Map map(int[] keys, Object object);
}
