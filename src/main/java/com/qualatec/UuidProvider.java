/*
 * Tests whether a string looks like a UUID, and reads a two-character shard and a one-digit type
 * code from its start.
 */
package com.qualatec;

import java.util.UUID;

public class UuidProvider {

  public static final int UNKNOWN = 0;
  public static final int TYPE = 1;
  public static final int PROPERTY = 2;
  public static final int BLOCK = 3;
  public static final int USER = 4;

  public static boolean isUuid(Object obj) {
    boolean result = false;
    if (obj instanceof String) {
      String str = (String) obj;
      // Checks only the length of 36 and the dashes at indexes 8, 13, 18 and 23; the other
      // characters may be anything.
      if (str.length() == 36) {
        if (str.charAt(8) == '-'
            && str.charAt(13) == '-'
            && str.charAt(18) == '-'
            && str.charAt(23) == '-') {
          result = true;
        }
      }
    }
    return result;
  }

  public static String getShard(String uuid) {
    return uuid.substring(0, 2);
  }

  /**
   * Reads the digit at index 2: an id starting "ab3" gives 3, which is BLOCK. A non-digit there
   * throws NumberFormatException.
   */
  public static int getType(String uuid) {
    return Integer.parseInt(uuid.substring(2, 3));
  }

  public static boolean isType(String uuid) {
    return getType(uuid) == TYPE;
  }

  public static boolean isBlock(String uuid) {
    return getType(uuid) == BLOCK;
  }

}
