/*
 * Two-outcome callback: confirm for acceptance, cancel for rejection or dismissal.
 */
package com.qualatec;

public interface ConfirmationCallback {
	void confirm();
	void cancel();
}
