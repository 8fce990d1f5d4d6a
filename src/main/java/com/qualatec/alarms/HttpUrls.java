/*
 * Fetches a user photo URL from the data manager and downgrades its scheme from https to http.
 */
package com.qualatec.alarms;

import com.qualatec.QualatecApplication;

/**
 * Builds resource URLs that use plain http.
 */
public final class HttpUrls {

	/**
	 * Returns the resource URL for the given id with https replaced by http.
	 */
	public static String toHttp(String uuid, Integer size) {
		String url = QualatecApplication.getInstanceLegacy().getDataManager().getUserPhotoUrl(uuid, size);

		if (url.startsWith("https")) {
			url = "http" + url.substring(5);
		}

		return url;
	}
}
