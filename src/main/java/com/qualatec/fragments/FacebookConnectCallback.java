/*
 * Yes-answer callback for the connect prompt that starts linking through the fragment's
 * socialLinker, using the host activity.
 */
package com.qualatec.fragments;

import com.qualatec.util.Callback;

final class FacebookConnectCallback implements Callback {
	final FacebookCheckListener listener;
	
	FacebookConnectCallback(FacebookCheckListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onDone() {
		listener.fragment.socialLinker.link(listener.fragment.getQualatecActivity());
	}
}
