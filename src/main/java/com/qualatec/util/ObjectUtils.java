/*
 * Equality and reflection helpers. equals first checks identity and nulls. If getUuid finds an id
 * on both sides, it compares the ids. Otherwise it falls back to the objects' own equals. getUuid
 * takes the id from a string that IdUtils.isUuid accepts, from a HasUuid, or from a Map's "uuid"
 * entry.
 */
package com.qualatec.util;

import com.qualatec.IdUtils;

import java.lang.reflect.Field;
import java.util.Map;

public class ObjectUtils {

	public static final Object NULL = new Object();

	public static boolean equals(Object object1, Object object2) {
		if (object1 == object2)
			return true;

		if (object1 == null || object2 == null)
			return false;

		// Once both sides carry ids, only the ids decide. So a Map and a HasUuid with the same id
		// are equal whatever their own equals methods say.
		if (canDoUuidComparison(object1, object2))
			return compareUuids(object1, object2);
		else
			return object1.equals(object2);
	}
    private static boolean canDoUuidComparison(Object object1, Object object2) {
        return getUuid(object1) != null && getUuid(object2) != null;
    }
	public static String getUuid(Object object) {
		String value = null;
		if (IdUtils.isUuid(object))
			value = (String) object;
		else if (object instanceof HasUuid)
			value = ((HasUuid) object).getUuid();
		else if (object instanceof Map) {
			Object v = (Object) ((Map) object).get("uuid");
			if (IdUtils.isUuid(v))
				value = (String) v;
		}

		return value;
	}
    private static boolean compareUuids(Object o1, Object o2) {
        String id1 = getUuid(o1);
        String id2 = getUuid(o2);

        if (id1 == id2)
            return true;

        if (id1 == null || id2 == null)
            return false;

        return id1.equals(id2);
    }
	/**
	 * Reads a public static int field by name. Any failure, such as a missing, non-static or
	 * non-int field, leaves the result at -1.
	 */
	public static int getIntValue(Class clazz, String field) {
        int value = -1;
        try {
            Field f = clazz.getField(field);
            value = f.getInt(null);
        } catch (Exception ex) {}

        return value;
    }
}
