/*
 * Marker event with no data; its type alone identifies it.
 */
package com.qualatec.fragments;

import com.qualatec.events.AbstractEvent;

public class SignUpSelectorFragment$EmailEvent extends AbstractEvent {
}
