/*
 * Event type with no data. Posting it is the whole signal.
 */
package com.qualatec.fragments;

public final class RegisterCompleteEvent {
}
