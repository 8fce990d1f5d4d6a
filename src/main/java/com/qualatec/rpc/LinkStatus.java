/*
 * Result states; only the last two carry a code string, the other five leave code null.
 */
package com.qualatec.rpc;

public enum LinkStatus {
	SUCCESS,
	FAIL,
	LOCAL_ERROR,
	RESPONSE_ERROR,
	NETWORK_ERROR,
	NO_PASSWORD_ERROR("user-missing-password"),
	ALREADY_LINKED("id-already-linked");
	
	public String code;
	LinkStatus() {}
	LinkStatus(String code) {
		this.code = code;
	}
}
