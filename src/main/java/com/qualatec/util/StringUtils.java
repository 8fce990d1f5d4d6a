/*
 * Static text helpers for an Android app: turning HTML fragments into plain text, pulling
 * snippets, substrings and domains out of strings, loose email checks, entity lookup and MD5 hex
 * digests. stripHtml feeds both removeStopWords and firstLineSnippet, so changing how it handles
 * tags changes their output too. The only shared state is the entity table, filled once when the
 * class loads; every other method is stateless and can be called in any order.
 */
package com.qualatec.util;

import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public final class StringUtils {
    /**
     * Flag 32 is Pattern.DOTALL. The three groups capture the area code, exchange and line number,
     * with an optional +1 prefix, and the digit lookarounds stop matches inside longer digit runs.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("(?<![0-9])(?:\\+?1[-. ]?)?\\(?([0-9]{3})\\)?[-. ]?([0-9]{3})[-. ]?([0-9]{4})(?![0-9])", 32);
    public static final Pattern URL_PATTERN = Pattern.compile("\\b(([\\w-]+://?|www[.])[^\\s()<>]+(?:\\([\\w\\d]+\\)|([^!\"#$%&'()*+,-./:;<=>?@\\[\\]^_`{|}~\\s]|/)))");
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE; "an?d?" matches a, an, ad and and, and "th[ea]n" matches
     * then and than, as whole words only.
     */
    private static final Pattern STOP_WORD_PATTERN = Pattern.compile("\\b(the|an?d?|or|with|which|if|th[ea]n|when|how|have|there|i|you|me)\\b", 2);
    private static final Pattern SEPARATOR_PATTERN = Pattern.compile("[\\s,]+");

    /**
     * A raw map from entity text to a boxed Character; getEntityChar casts each value back on
     * lookup.
     */
    private static Map ENTITY_MAP = new HashMap();

    static {
        ENTITY_MAP.put("&amp;", '&');
        ENTITY_MAP.put("&quot;", '"');
        ENTITY_MAP.put("&nbsp;", ' ');
        ENTITY_MAP.put("&frasl;", '/');
        ENTITY_MAP.put("&rsquo;", '\'');
        ENTITY_MAP.put("&lsquo;", '\'');
        ENTITY_MAP.put("&rdquo;", '"');
        ENTITY_MAP.put("&ldquo;", '"');
    }

    public static String removeStopWords(String s) {
        String result = stripHtml(s);
        // Stop words become spaces rather than being removed, so the words around them stay apart;
        // the next step collapses spaces and commas into single spaces.
        result = STOP_WORD_PATTERN.matcher(result).replaceAll(" ");
        result = SEPARATOR_PATTERN.matcher(result).replaceAll(" ");
        return result;
    }

    public static String substringBetween(String text, String str1, String str2) {
        if (text == null || str1 == null || str2 == null) {
            return null;
        } else {
            int start = text.indexOf(str1);
            if (start != -1) {
                // The search for str2 starts after str1, so "[a]" with "[" and "]" gives "a"; if
                // either delimiter is missing the result is null.
                int end = text.indexOf(str2, start + str1.length());
                if (end != -1) {
                    return text.substring(start + str1.length(), end);
                }
            }
            return null;
        }
    }

    public static String firstLineSnippet(String text) {
        if (text == null || text.length() == 0 || text.equals("<br>")) {
            return "";
        }
        // Adding a <br> after each closing list tag puts every list item on its own line in the
        // split below.
        text = text.replaceAll("</li>", "</li><br>");
        String[] lines = text.split("\\n|<br>|<br/>");

        int size = lines.length;
        for (int i = 0; i < size; i++) {
            String line = stripHtml(lines[i]);
            int lineLen = line.length();
            if (lineLen > 0) {
                // Lines that are empty after stripping are skipped; a 45-character first line
                // gives its first 30 characters plus "...".
                return line.substring(0, Math.min(30, lineLen)) + (lineLen > 30 ? "..." : "");
            }
        }
        return "";
    }

    public static String stripHtml(String s) {
        // Line breaks become newlines before other tags are removed, so line structure survives;
        // null or empty input is returned unchanged.
        return !TextUtils.isEmpty(s) ? s.replaceAll("<br\\s*/?>", "\n").replaceAll("<[^>]*>", "").replaceAll("&nbsp;", " ") : s;
    }

    public static String extractDomain(String url) {
        String[] urlParts;
        String domain = "";
        if (url != null) {
            urlParts = url.split("/");
            if (url.contains("http")) {
                if (urlParts.length >= 3) {
                    domain = urlParts[2];
                }
            } else {
                domain = urlParts[0];
            }
        }

        urlParts = domain.split("\\.");

        if (urlParts.length > 2) {
            domain = "";
            for (int i = 1; i < urlParts.length; i++) {
                domain += (i > 1) ? "." : "";
                domain += urlParts[i];
            }
        }

        return domain;
    }

    public static boolean isEmail(String email) {
        boolean notEmail = false;
        try {
            // For null input isEmpty sets the flag, and the indexOf call below then throws into
            // the catch, so the result is still false.
            if (TextUtils.isEmpty(email) || email.contains(" ") || !email.contains(".")) {
                notEmail = true;
            }
            // Requires exactly one "@": none, or a second one after the first, fails the check.
            if (email.indexOf("@") == -1 || email.indexOf("@", email.indexOf("@") + 1) != -1) {
                notEmail = true;
            }
        } catch (Exception ignored) {
        }
        return !notEmail;
    }

    public static Character getEntityChar(String ref) {
        return (Character) ENTITY_MAP.get(ref);
    }

    public static boolean isBlank(String str) {
        return str == null || "".equals(str.trim());
    }

    public static String md5Hex(String message) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] hash = md.digest(message.getBytes());
            if (hash != null) {
                StringBuffer hex = new StringBuffer();
                for (int i = 0; i < hash.length; i++) {
                    // Adding 0x100 forces three hex digits and substring(1) drops the leading 1,
                    // so byte 0x0a gives "10a" and then "0a".
                    hex.append(Integer.toString((hash[i] & 0xFF) + 0x100, 16).substring(1));
                }
                return hex.toString();
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String capitalize(String str) {
        return isBlank(str) ? "" : str.substring(0, 1).toUpperCase() + str.substring(1);
    }

	public static String truncate( String txt, int length ) {
		// A string whose length is at least the limit is cut and gets "...", so "abc" with length
		// 3 gives "abc...".
		return ( txt != null && txt.length() >= length ) ?
			   txt.substring( 0, length ) + "..." :
			   txt;
	}

    public static String md5Hash(String pass) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
            md.update(pass.getBytes());

            byte[] digest = md.digest();
            StringBuilder hexString = new StringBuilder();
            byte[] arr = digest;

            for (int i = 0; i < arr.length; i++) {
                hexString.append(String.format("%02x", arr[i] & 0xFF));
            }

            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            Log.e("StringUtils", "couldn't find md5 algorithm");
            return null;
        }
    }
}
