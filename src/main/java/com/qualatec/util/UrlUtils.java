/*
 * Helpers for URL query strings: removing a fixed set of parameter names, appending one encoded
 * parameter and reading one decoded value. Each one splits the URL on "?", "&" and "=".
 */
package com.qualatec.util;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

public final class UrlUtils {
	/**
	 * Names removed by stripIgnoredParams; they are compared with the exact key of each pair.
	 */
	private static final List ignoredQueryParams = new com.qualatec.util.collect.ArrayBackedList(new String[]{"super", "view", "sort", "sortOrder", "page", "start", "limit", "saved-search", "username", "complete"});

    public static String stripIgnoredParams(String url) {        	
    	Iterator iterator = ignoredQueryParams.iterator();
        while (iterator.hasNext())
        {
            String ignoredQueryParam = (String) iterator.next();

            // The check is a substring test, so "usersort=1" also matches "sort="; that URL is
            // rebuilt but keeps the pair, because the key comparison below is exact.
            if (url.contains(ignoredQueryParam + "=") && url.contains("?")) {
            	// Each pass rebuilds the query from the path, adding back the other pairs in
            	// order. For example, "/a?page=2&q=x%20y" becomes "/a?q=x+y", because the value is
            	// decoded and then re-encoded.
            	String strippedUrl = url.substring(0, url.indexOf("?"));
                String[] split = url.substring(url.indexOf("?") + 1).split("&");
                for(String string : split) {
                	String[] keyValue = string.split("=");
                    if(!ignoredQueryParam.equals(keyValue[0])) {
                    	// A pair without "=" or without a value is re-added with an empty
                    	// value.
                    	strippedUrl = appendQueryParam(strippedUrl, keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1]) : "");
                    }
                }
                url = strippedUrl;
            }
        }

        return url;
    }
	
	public static String appendQueryParam(String base, String param, String value) {
		// The first parameter gets "?" and any later one gets "&".
		StringBuilder b = new StringBuilder(base).append(base.contains("?") ? "&" : "?");
		// Only the value is encoded, and a null value becomes the text "null"; the name is
		// appended as given.
		return b.append(param).append('=').append(URLEncoder.encode(String.valueOf(value))).toString();
	}
	
	public static String getQueryParam(String url, String name) {
		String queryValue = null;
		
		// Returns null for a null or empty URL, for no "?", for a null name and for a missing key.
		if (TextUtils.isEmpty(url)) {
			return queryValue;
		} else {
			int queryStart = url.indexOf("?");
			if (queryStart != -1 && name != null) {
				// "\\&" is an escaped regular expression that matches a plain "&".
				String[] queryParams = url.substring(queryStart + 1).split("\\&");
				
				for (String queryParam : queryParams) {
					String[] keyValue = queryParam.split("=");
					
					// The first matching key wins; a key with no "=" or no value yields an empty
					// string.
					if (name.equals(keyValue[0])) {
						queryValue = keyValue.length > 1 ? URLDecoder.decode(keyValue[1]) : "";
						return queryValue;
					}
				}
				
				return queryValue;
			} else {
				return queryValue;
			}
		}
	}
}
