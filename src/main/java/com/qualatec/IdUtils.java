package com.qualatec;

import com.qualatec.models.BlockRef;

import java.util.UUID;

public final class IdUtils {

    /**
     * t.title needs at least two characters, or substring throws. With a null ref the id is "00" +
     * "3" + 33 uuid characters, which is 36 characters in total.
     */
    public static String generateId(final BlockRef t) {
        final String uuid = UUID.randomUUID().toString();
        // format is < first 2 chars of the ref's title, or "00" >3< random uuid without its first 3 chars >
        return (t != null ? t.title.substring(0, 2) : "00") + "3" + uuid.substring(3);
    }

    public static boolean isUuid(final Object id) {
        // Only the length and the four dash positions are checked. The hex digits themselves are
        // not validated.
        if (! (id instanceof String) || ((String) id).length() != 36) {
            return false;
        }
        String str = (String) id;
        return str.charAt(8) == '-' && str.charAt(13) == '-' && str.charAt(18) == '-' && str.charAt(23) == '-';
    }

    // the third character of an id is a digit telling its kind
    private static int getTypeDigit(String blockId) {
        return Integer.parseInt(blockId.substring(2,3));
    }

    public static boolean isTypeOne(String blockId) {
        try {
            return getTypeDigit(blockId) == 1;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Catches every exception, so null, short or non-numeric ids all give false.
     */
    public static boolean isTypeSix(String blockId) {
        try {
            return getTypeDigit(blockId) == 6;
        } catch (Exception e) {
            return false;
        }
    }

}
