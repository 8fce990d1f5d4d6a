/*
 * Kinds of tray items; None comes first, so its ordinal is 0.
 */
package com.qualatec.fragments;

public enum ItemType {
	None,
	Productivity,
	Search,
	Barcode,
	Photo,
	Audio,
	Link
}
