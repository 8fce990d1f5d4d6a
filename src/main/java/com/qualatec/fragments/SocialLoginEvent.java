/*
 * Event naming the social provider whose login button was tapped.
 */
package com.qualatec.fragments;

public final class SocialLoginEvent {
	public final String provider;

	public SocialLoginEvent(String p) {
		this.provider = p;
	}
}
