/*
 * Marker interface: an adapter listener is a Refreshable with no added methods.
 */
package com.qualatec.adapters;

public interface AdapterListener
	extends Refreshable
{
}
