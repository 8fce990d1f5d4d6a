/*
 * Callback that acts on one object; the listeners here pass it the View that fired the event.
 */
package com.qualatec.util;

public interface ViewAction {
	void accept(Object target);
}
