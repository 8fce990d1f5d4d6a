/*
 * Names the actions; CollabTask sends the lowercased name, such as "accept".
 */
package com.qualatec.alarms;

/**
 * These are available to be executed on a collab add object
 */
public enum CollabAction {
	ACCEPT, REJECT, RESEND, DELETE
}
