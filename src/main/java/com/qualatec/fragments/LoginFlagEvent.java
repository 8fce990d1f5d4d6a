/*
 * Event carrying whether a login attempt succeeded, posted on the login event bus.
 */
package com.qualatec.fragments;

public final class LoginFlagEvent {
	public final boolean enabled;

	public LoginFlagEvent(boolean e) {
		this.enabled = e;
	}
}
