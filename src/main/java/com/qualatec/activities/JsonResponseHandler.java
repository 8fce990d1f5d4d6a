/*
 * Callback that receives a JSON response together with the username it relates to.
 */
package com.qualatec.activities;

import org.json.JSONObject;

public abstract interface JsonResponseHandler {
	void handleResponse(JSONObject response, String username);
}
