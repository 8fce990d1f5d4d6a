package com.qualatec.fragments;

/**
 * Focuses the search field before showing the keyboard, so the keyboard targets it.
 */
final class FocusKeyboardRunnable implements Runnable {
	final GlobalAddSearchFragment fragment;
	
	FocusKeyboardRunnable(GlobalAddSearchFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		// A search closed within the delay has no activity left to show the keyboard.
		if (fragment.getActivity() == null) {
			return;
		}
		// focus on the search field and display the keyboard
		fragment.inputText.requestFocus();
		fragment.getQualatecActivity().showKeyboard(fragment.inputText);
	}
}
