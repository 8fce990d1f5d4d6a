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
		// focus on the search field and display the keyboard
		fragment.inputText.requestFocus();
		fragment.getQualatecActivity().showKeyboard(fragment.inputText);
	}
}
